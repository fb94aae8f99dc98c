/*
 * Custom toolbar that shows a title and icon, a menu button, and controls for a ptzSpeed setting
 * kept in preferences. Two values live in the "ptzSpeedFile" store: a speed mode (1 fixed, 2
 * variable) chosen from a spinner, and a speed from 1 to 8 changed one step at a time by the add
 * and sub buttons. Construction inflates the layout, repairs or seeds the stored values, binds the
 * spinner, shows the speed and then attaches the button listeners. Every speed change reads
 * preferences, saves the new value if it is in range, and refreshes the label and button states.
 */
package com.draleren.androidkeyboard.toolbar;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.toolbar.adapter.SpeedSpinnerAdapter;
import com.draleren.androidkeyboard.utils.PreferenceUtils;

import java.util.ArrayList;

public class CustomToolbar extends Toolbar implements View.OnClickListener {
    private ImageView mImg;
    private TextView mTitle;
    private ImageButton mMenu;
    private AppCompatSpinner spinner_speed;
    private SpeedSpinnerAdapter adapter;
    private TextView tv_speed;
    private TextView tv_add;
    private TextView tv_sub;

    public final static float ALPHA_HALF = 0.5F;
    public final static float ALPHA_MAX = 1.0F;
    /**
     * Speed written when no speed is stored or when the stored mode is invalid.
     */
    public final static int default_speed = 4;
    public final static int default_speed_mode = 1;
    /**
     * Spinner position 0 maps to this mode and position 1 to speed_mode_mutable.
     */
    public final static int speed_mode_stationary = 1;//固定速度
    public final static int speed_mode_mutable = 2;//可变速度

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: initData and initListener use the views that initView looks up.
        initView(context);
        initData();
        initListener();
    }

    private void initListener() {
        tv_sub.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private void initData() {

        ArrayList<String> speedModelist = getSpeedModeList(getContext());

        int speedModel = initSpeedConfigInfo();

        adapter = new SpeedSpinnerAdapter(getContext(), speedModelist);
        spinner_speed.setDropDownVerticalOffset(80);
        spinner_speed.setAdapter(adapter);
        // Selects the stored mode's position and passes the same index to the adapter, so both
        // agree on the selection.
        spinner_speed.setSelection(speedModel, true);
        adapter.updateSelectIndex(speedModel);

        spinner_speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapter != null) {
                    adapter.updateSelectIndex(position);
                }
                //保存速度模式
                PreferenceUtils.saveConfig(getContext(), "ptzSpeedFile",
                        "ptzSpeedMode", (position == 0 ? speed_mode_stationary : speed_mode_mutable));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        showSpeed();
    }

    /**
     * Returns the spinner position for the stored mode, fixing bad data first. A missing or
     * unknown mode, such as 3, is reset to mode 1 and the speed is reset to 4, giving position 0.
     * A valid mode only seeds the speed if it is missing, then maps mode 1 to position 0 and mode
     * 2 to position 1.
     */
    private int initSpeedConfigInfo() {
        //获取速度模式
        Integer speedMode = PreferenceUtils.getConfig(getContext(), Integer.class, "ptzSpeedFile", "ptzSpeedMode");
        if (speedMode == null || !(speedMode == speed_mode_stationary || speedMode == speed_mode_mutable)) {
            //初始化 速度模式
            speedMode = default_speed_mode;
            PreferenceUtils.saveConfig(getContext(), "ptzSpeedFile", "ptzSpeedMode", speedMode);

            //初始化 云台速度为默认值
            PreferenceUtils.saveConfig(getContext(), "ptzSpeedFile", "ptzSpeed", default_speed);
            return 0;
        } else {
            //保存的数据正常，如果发现speed没值
            Integer speed = PreferenceUtils.getConfig(getContext(), Integer.class, "ptzSpeedFile", "ptzSpeed");
            if (speed == null) {
                PreferenceUtils.saveConfig(getContext(), "ptzSpeedFile", "ptzSpeed", default_speed);
            }
            if (speedMode == speed_mode_stationary) return 0;
            else return 1;
        }

    }

    /**
     * List order sets the mapping used elsewhere: index 0 is the fixed mode and index 1 the
     * variable one.
     */
    public static ArrayList<String> getSpeedModeList(Context mContext) {
        ArrayList<String> speedModeList = new ArrayList<>();
        speedModeList.add(mContext.getString(R.string.ptz_speed_mode_stationary));
        speedModeList.add(mContext.getString(R.string.ptz_speed_mode_mutable));
        return speedModeList;
    }

    private void initView(Context context) {
        // Inflates into this toolbar itself, so the findViewById calls below search its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.toolbar_custom, this);
        mImg = findViewById(R.id.toolbar_img);
        mTitle = findViewById(R.id.toolbar_title);
        mMenu = findViewById(R.id.toolbar_menu);
        spinner_speed = findViewById(R.id.spinner_speed);
        tv_sub = findViewById(R.id.tv_sub);
        tv_speed = findViewById(R.id.tv_speed);
        tv_add = findViewById(R.id.tv_add);
    }

    public void setCustomToolbarTitle(int titleId, int imgId) {
        mTitle.setText(titleId);
        mImg.setImageResource(imgId);
    }

    public void setCustomToolbarMenuClickListener(OnClickListener listener) {
        mMenu.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // Only tv_add and tv_sub register this listener; the menu button uses the listener given
        // to setCustomToolbarMenuClickListener.
        switch (view.getId()) {
            case R.id.tv_add:
                addSpeed();
                break;
            case R.id.tv_sub:
                subSpeed();
                break;
            default:
                break;
        }
    }

    private void addSpeed() {
        // A missing speed counts as 4, so the first add gives 5.
        Integer speed = PreferenceUtils.getConfig(getContext(), Integer.class, "ptzSpeedFile", "ptzSpeed");
        if (speed == null) speed = default_speed;
        speed += 1;
        saveSpeed(speed);
        showSpeed();
    }

    private void subSpeed() {
        Integer speed = PreferenceUtils.getConfig(getContext(), Integer.class, "ptzSpeedFile", "ptzSpeed");
        if (speed == null) speed = default_speed;
        speed -= 1;
        saveSpeed(speed);
        showSpeed();
    }

    private void saveSpeed(int speed) {
        updateSpeedBtnEnable(speed);
        // Button states are updated before the range check, so a step from 8 to 9 disables add but
        // saves nothing, and 8 stays stored.
        if (speed < 1 || speed > 8) return;//只保存1到8之间的速度
        PreferenceUtils.saveConfig(getContext(), "ptzSpeedFile", "ptzSpeed", speed);
    }

    private void updateSpeedBtnEnable(int speed) {
        // At 8 or above only sub is enabled, and at 1 or below only add; any value in between
        // enables both, which keeps button steps within 1 to 8.
        if (speed >= 8) {
            tv_sub.setEnabled(true);
            tv_sub.setTextColor(getContext().getColor(R.color.white));
            tv_sub.setAlpha(ALPHA_MAX);

            tv_add.setEnabled(false);
            tv_add.setTextColor(getContext().getColor(R.color.gray));
            tv_add.setAlpha(ALPHA_HALF);
        } else if (speed <= 1) {
            tv_sub.setEnabled(false);
            tv_sub.setTextColor(getContext().getColor(R.color.gray));
            tv_sub.setAlpha(ALPHA_HALF);

            tv_add.setEnabled(true);
            tv_add.setTextColor(getContext().getColor(R.color.white));
            tv_add.setAlpha(ALPHA_MAX);
        } else {
            tv_sub.setEnabled(true);
            tv_sub.setTextColor(getContext().getColor(R.color.white));
            tv_sub.setAlpha(ALPHA_MAX);

            tv_add.setEnabled(true);
            tv_add.setTextColor(getContext().getColor(R.color.white));
            tv_add.setAlpha(ALPHA_MAX);
        }
    }

    private void showSpeed() {
        // Reads the stored value instead of taking a parameter, so after an out-of-range step it
        // shows the last saved speed.
        Integer speed = PreferenceUtils.getConfig(getContext(), Integer.class, "ptzSpeedFile", "ptzSpeed");
        tv_speed.setText(speed + "");
        if (speed != null) updateSpeedBtnEnable(speed.intValue());
    }
}
