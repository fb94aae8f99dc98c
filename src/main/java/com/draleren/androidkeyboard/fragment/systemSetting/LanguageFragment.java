/*
 * Lets the user choose the interface language from a radio group. On view creation it checks the
 * button that matches the current resources locale, and only then attaches the listener, so that
 * first check is not taken as a choice. A later choice saves a language code through
 * PreferenceUtils, applies the locale with MySystem.updateLanguage and finishes the hosting
 * activity.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.ConfigMap;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.util.Locale;

/**
 * 语言与地区 fragment类
 */
public class LanguageFragment extends SysModuleBaseFragment
{
    public static final String TAG = "LanguageFragment";

    /**
     * Assigned by LanguageFragment_ViewBinding and set back to null on unbind.
     */
    RadioGroup mRadioLanguage;
    /**
     * Set in onViewCreated before initData runs, because getLanguage reads the locale through it.
     */
    private FragmentActivity mActivity;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_language;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mActivity = getActivity();
        //设置菜单标题
        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_language_2,null));
        headTv.setText(getString(R.string.language_setting));
        initData();
        initView();
        mRadioLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                setLanguage(checkedId);
            }
        });
    }

    /**
     * Matches the language-country string to a radio button. Any string without its own case, such
     * as "fr-FR", checks English.
     */
    private void initData()
    {
        Locale locale = getResources().getConfiguration().locale;
        String local = getLanguage();
        Logger.d(TAG, "initData: local:" + local);
        switch (local)
        {
            case "zh-CN":
                locale = Locale.SIMPLIFIED_CHINESE;
                mRadioLanguage.check(R.id.language_ch);
                break;
            case "zh-TW":
                locale = Locale.TRADITIONAL_CHINESE;
                mRadioLanguage.check(R.id.language_ch_tw);
                break;
            case "en":
                locale = Locale.ENGLISH;
                mRadioLanguage.check(R.id.language_en);
                break;
            case "it":
            case "it-IT":
                locale = Locale.ITALY;
                mRadioLanguage.check(R.id.language_it);
                break;
            default:
                mRadioLanguage.check(R.id.language_en);
        }
    }

    @Override
    protected void initView()
    {
        ConfigMap.getInstance().getLanguageList(getActivity());
    }

    /**
     * Joins language and country with a hyphen. For example, Locale.SIMPLIFIED_CHINESE gives
     * "zh-CN" and Locale.ITALY gives "it-IT".
     */
    public String getLanguage()
    {
        Locale    curLocale  = mActivity.getResources().getConfiguration().locale;
        Logger.d(TAG, "getLanguage: country:" + curLocale.getCountry());
        return curLocale.getLanguage()+"-"+curLocale.getCountry();
    }

    /**
     * Each choice saves a short code and applies the matching Locale. Any id without its own case,
     * the English button included, saves "en". Italian is saved as "it" but read back from the
     * locale as "it-IT", which initData also accepts. The activity is finished after every choice,
     * so the settings screen closes at once.
     */
    private void setLanguage(int checkedId)
    {
        switch (checkedId)
        {
            case R.id.language_ch:
                Logger.d(TAG, "setLanguage: in ch");
                PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_LANGUAGE, "zh-CN");
                MySystem.updateLanguage(Locale.SIMPLIFIED_CHINESE);
                break;
            case R.id.language_ch_tw:
                Logger.d(TAG, "setLanguage: in TW");
                PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_LANGUAGE, "zh-TW");
                MySystem.updateLanguage(Locale.TRADITIONAL_CHINESE);
                break;
            case R.id.language_it:
                PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_LANGUAGE, "it");
                MySystem.updateLanguage(Locale.ITALY);
                break;
            default:
                Logger.d(TAG, "setLanguage: in en");
                PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_LANGUAGE, "en");
                MySystem.updateLanguage(Locale.ENGLISH);
                break;
        }
        if (null != mActivity)
        {
            mActivity.finish();
        }
    }
}
