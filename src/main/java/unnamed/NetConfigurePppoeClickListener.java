/*
 * Checks and submits PPPoE credentials from the fragment's account and password fields. An empty
 * value in either field shows a prompt message and stops. Otherwise a submitting progress dialog
 * appears and a new NetConfigPresenter sends the account and password.
 */
package unnamed;

import android.view.View;

import com.galsaza.router.R;
import com.galsaza.router.fragment.FragmentNetConfigurePPPoE;

/**
 * |  Summary: 提交PPPoE数据
 */
public class NetConfigurePppoeClickListener implements View.OnClickListener {

    final FragmentNetConfigurePPPoE fragment;

    public NetConfigurePppoeClickListener(FragmentNetConfigurePPPoE fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String account = FragmentNetConfigurePPPoE.getAccountEdit(fragment).getText().toString();
        String password = FragmentNetConfigurePPPoE.getPasswordEdit(fragment).getText().toString();

        // The emptiness check runs on DeviceUtils.trim of the text, while the raw, untrimmed text
        // is what gets submitted.
        if (DeviceUtils.trim(account).equals("")) {

            DialogManager.getInstance().showMessage(FragmentNetConfigurePPPoE.getConfigureActivity(fragment),
                    fragment.getResources().getString(R.string.str_prompt_input_pppoe_name));
            return;
        }

        // The account is checked first, so when both fields are empty only the account prompt
        // shows.
        if (DeviceUtils.trim(password).equals("")) {

            DialogManager.getInstance().showMessage(FragmentNetConfigurePPPoE.getConfigureActivity(fragment),
                    fragment.getResources().getString(R.string.str_prompt_input_pppoe_pass));
            return;
        }

        //提交
        DialogManager.getInstance().showProgressDialog(FragmentNetConfigurePPPoE.getConfigureActivity(fragment),
                fragment.getResources().getString(R.string.str_is_submit), true);

        NetConfigPresenter presenter = new NetConfigPresenter(fragment);
        presenter.submitPppoe(account, password);
    }
}
