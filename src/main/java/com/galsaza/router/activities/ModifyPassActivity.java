/*
 * Lets a user set a new password, with the old one passed in through the intent extra "oldPass".
 * onClick checks the two inputs in a fixed order and stops at the first failing check with a
 * toast. submitModifyPass then sends command "5014" carrying SHA-256 hashes of the old and new
 * passwords. onResult shows a message on a non-200 status or a nonzero errcode, or else the
 * non-cancelable success dialog built in initView.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.widget.ShowPassEditText;
import com.galsaza.util.Logger;
import com.galsaza.util.extend.app.EncryptionUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.ApiMessage;
import unnamed.ApiResponse;
import unnamed.DialogManager;
import unnamed.HttpClientManager;
import unnamed.JsonApiRequest;
import unnamed.ModifyPassBackListener;
import unnamed.NetUtils;
import unnamed.RequestType;
import unnamed.ResponseCallback;

/** 修改密码 */
public class ModifyPassActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

	private ShowPassEditText passInput;
	private ShowPassEditText repeatPassInput;
	private Button submitButton;
	private AlertDialogBuilder successDialog;

	/**
	 * Read from the launching intent in onCreate; compared with the new password and sent hashed.
	 */
	private String oldPass;// 旧密码
	private String newPass;// 新密码
	private String repeatPass;// 重复密码

	/** 提交修改密码 */
	private void submitModifyPass() throws JSONException {
		// Shown before the request is enqueued.
		DialogManager.getInstance().showLoading(this, getResources().getString(R.string.str_is_submit), true);

		JsonApiRequest request = new JsonApiRequest(this);
		request.url = getBaseApplication().getServerUrl("5014");
		request.type = RequestType.REQUEST_TYPE_MODIFY_PASS;

		JSONObject obj = new JSONObject();

		// write json body data
		obj.put("cmdid", "5014");
		obj.put("usrid", getBaseApplication().getStoredUserId());
		// Only SHA-256 hashes of the passwords are put in the body, not the plain text.
		obj.put("oldpasswd", EncryptionUtils.SHA256(oldPass));
		obj.put("newpasswd", EncryptionUtils.SHA256(newPass));
		obj.put("sourceid", NetUtils.getSourceId(this));
		obj.put("model", NetUtils.getModel());

		request.jsonBody = obj;

		HttpClientManager.getInstance().enqueue(request);
	}

	/** 请求结果 */
	@Override
	public void onResult(ApiMessage msg) {
		ApiResponse response = (ApiResponse) msg;

		// Any status other than 200 shows a generic request error.
		if (response.statusCode != HttpURLConnection.HTTP_OK) { // 网络请求失败
			Logger.e(this, " 网络请求不通，错误信息：" + response.message);
			DialogManager.getInstance().showMessage(this, getResources().getString(R.string.str_http_request_error));
			return;
		}
		if (response.type == RequestType.REQUEST_TYPE_MODIFY_PASS) {
			try {
				JSONObject obj = new JSONObject(response.body);

				// An errcode other than "0" means the change was refused.
				if (!obj.getString("errcode").equals("0")) {
					DialogManager.getInstance().showMessage(this, getResources().getString(R.string.str_operate_failed));
					return;
				}
				// Cannot be cancelled; its button uses ModifyPassBackListener.
				successDialog.show();
			} catch (JSONException e) {
				// An unparseable body is only printed, with no message to the user.
				e.printStackTrace();
			}

		}
	}

	// ********************************************* 基础流程 *******************************************

	@Override
	protected void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		passInput = (ShowPassEditText) findViewById(R.id.et_pass);
		repeatPassInput = (ShowPassEditText) findViewById(R.id.et_pass_repeat);
		submitButton = (Button) findViewById(R.id.btn_sure);

		// Built once here and shown on each success.
		successDialog = new AlertDialogBuilder(this).build().setCancelable(false)
				.setTitle(getResources().getString(R.string.str_kindly_reminder)).setMessage(getResources().getString(R.string.str_pass_modified))
				.setPositiveButton(getResources().getString(R.string.str_sure_no_space), new ModifyPassBackListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:// 返回
			back();
			break;

		case R.id.btn_sure:// 确认修改密码

			newPass = passInput.getText().toString();
			repeatPass = repeatPassInput.getText().toString();

			// Checks run in order: new blank after trimming, format, repeat blank, repeat differs
			// from new, new equals old. The match check compares trimmed values, so surrounding
			// spaces alone do not cause a mismatch.
			if (NetUtils.safeTrim(newPass).equals("")) {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_pass_hint));
				return;
			}
			if (!NetUtils.isValidPassword(newPass)) {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_pass_format_error));
				return;
			}
			if (NetUtils.safeTrim(repeatPass).equals("")) {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_user_pass_repeat));
				return;
			}
			if (!NetUtils.safeTrim(repeatPass).equals(NetUtils.safeTrim(newPass))) {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_repeat_pass_error));
				return;
			}
			// Compares the trimmed new password with the old one as passed in.
			if (NetUtils.safeTrim(newPass).equals(oldPass)) {
				DialogManager.getInstance().showToast(this, getResources().getString(R.string.str_old_not_equals_new));
				return;
			}

			try {
				submitModifyPass();
			} catch (JSONException e) {
				Logger.e(this, "组装修改密码json参数失败，请检查");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = this.getIntent().getExtras();
		// The launching intent must carry extras holding "oldPass".
		oldPass = data.getString("oldPass");
		// Uses layout activity_findpass_next.
		setContentView(R.layout.activity_findpass_next);
	}

	@Override
	protected void registerListener() {
		btn_back.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

}
