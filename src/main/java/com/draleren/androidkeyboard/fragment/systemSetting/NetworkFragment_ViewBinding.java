/*
 * Connects NetworkFragment's view fields to the inflated layout and routes clicks on the password
 * eye and both save buttons to the fragment's onClick. The constructor lets the base binding run
 * first, then looks up each view by id and assigns it straight into the fragment's package-level
 * fields. unbind reverses all of this and may be called only once.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class NetworkFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private NetworkFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view after the fragment field has
   * been nulled.
   */
  private View networkSaveView;

  private View platformNetworkSaveView;

  private View platformUserPwdEyeView;

  public NetworkFragment_ViewBinding(final NetworkFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error message.
    target.mRadioNetwork = Utils.findRequiredViewAsType(source, R.id.network_radio_group, "field 'mRadioNetwork'", RadioGroup.class);
    target.mRadioStatic = Utils.findRequiredViewAsType(source, R.id.static_ip, "field 'mRadioStatic'", RadioButton.class);
    target.mRadioDhcp = Utils.findRequiredViewAsType(source, R.id.dhcp, "field 'mRadioDhcp'", RadioButton.class);
    target.mPlatformNet = Utils.findRequiredViewAsType(source, R.id.platform_net, "field 'mPlatformNet'", RadioButton.class);
    target.mIpAddressEt = Utils.findRequiredViewAsType(source, R.id.et_ip_address, "field 'mIpAddressEt'", EditText.class);
    target.mNetMaskEt = Utils.findRequiredViewAsType(source, R.id.et_net_mask, "field 'mNetMaskEt'", EditText.class);
    target.mGatewayEt = Utils.findRequiredViewAsType(source, R.id.et_gateway, "field 'mGatewayEt'", EditText.class);
    target.mDns1Et = Utils.findRequiredViewAsType(source, R.id.et_dns1, "field 'mDns1Et'", EditText.class);
    target.mDns2Et = Utils.findRequiredViewAsType(source, R.id.et_dns2, "field 'mDns2Et'", EditText.class);
    target.networkContent = Utils.findRequiredViewAsType(source, R.id.network_content, "field 'networkContent'", RelativeLayout.class);
    target.platformNetworkContent = Utils.findRequiredViewAsType(source, R.id.platform_network_content, "field 'platformNetworkContent'", RelativeLayout.class);
    target.mPlatformIp = Utils.findRequiredViewAsType(source, R.id.et_platform_ip, "field 'mPlatformIp'", EditText.class);
    target.mPlatformPort = Utils.findRequiredViewAsType(source, R.id.et_platform_port, "field 'mPlatformPort'", EditText.class);
    target.mPlatformUserName = Utils.findRequiredViewAsType(source, R.id.et_platform_userName, "field 'mPlatformUserName'", EditText.class);
    target.mPlatformUserPwd = Utils.findRequiredViewAsType(source, R.id.et_platform_userPwd, "field 'mPlatformUserPwd'", EditText.class);
    // A view that is both a field and a click target is found once, cast, remembered for unbind,
    // and given a debouncing listener. That listener collapses rapid repeat clicks and forwards to
    // the fragment's onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.et_platform_userPwd_eye, "field 'mPlatformUserPwdEye' and method 'onClick'");
    target.mPlatformUserPwdEye = Utils.castView(view, R.id.et_platform_userPwd_eye, "field 'mPlatformUserPwdEye'", ImageView.class);
    platformUserPwdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.network_save, "field 'network_save' and method 'onClick'");
    target.network_save = Utils.castView(view, R.id.network_save, "field 'network_save'", Button.class);
    networkSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.platform_network_save, "field 'platform_network_save' and method 'onClick'");
    target.platform_network_save = Utils.castView(view, R.id.platform_network_save, "field 'platform_network_save'", Button.class);
    platformNetworkSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NetworkFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer holds the views.
    target.mRadioNetwork = null;
    target.mRadioStatic = null;
    target.mRadioDhcp = null;
    target.mPlatformNet = null;
    target.mIpAddressEt = null;
    target.mNetMaskEt = null;
    target.mGatewayEt = null;
    target.mDns1Et = null;
    target.mDns2Et = null;
    target.networkContent = null;
    target.platformNetworkContent = null;
    target.mPlatformIp = null;
    target.mPlatformPort = null;
    target.mPlatformUserName = null;
    target.mPlatformUserPwd = null;
    target.mPlatformUserPwdEye = null;
    target.network_save = null;
    target.platform_network_save = null;

    // The listeners are removed so the views stop referencing the target through the anonymous
    // classes.
    platformUserPwdEyeView.setOnClickListener(null);
    platformUserPwdEyeView = null;
    networkSaveView.setOnClickListener(null);
    networkSaveView = null;
    platformNetworkSaveView.setOnClickListener(null);
    platformNetworkSaveView = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
