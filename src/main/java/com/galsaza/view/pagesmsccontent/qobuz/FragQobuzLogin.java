/*
 * Implements the Qobuz login page as a fragment. onCreateView inflates the layout once, then calls
 * findViews, bindListeners and applySkin in that order, because each step uses the views the one
 * before it resolved. A single click listener handles back, login, password visibility and
 * sign-up. Login checks that both fields are filled, shows progress, encrypts the password through
 * the native helper and calls the login action. On success it saves the user info and replaces
 * this page with the main Qobuz content; on failure it hides progress and shows a toast.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.qobuz.QobuzLoginAction;
import com.galsaza.action.qobuz.QobuzUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.MessageDlgHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentSwitcher;

import config.AppConfig;
import config.ThemeColors;

public class FragQobuzLogin extends FragQobuzBase {
	private TextView titleView = null;
	private Button loginButton = null;
	private Button backButton = null;
	private Button moreButton = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the login success callback
	 * posts the fragment swap through it.
	 */
	private Handler handler = new Handler();
	private EditText usernameEdit = null;
	private EditText passwordEdit = null;
	private TextView signUpView = null;
	private TextView signUpTipView = null;
	private ImageView passwordToggle;

	/**
	 * Saved credentials read in findViews to prefill both fields; null when nothing is stored.
	 */
	private QobuzGetUserInfoItem userInfo = null;
	/**
	 * Shared by every clickable view on the page. It branches on the identity of the clicked view,
	 * so findViews must assign these fields before bindListeners attaches the listener.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Clears focus and hides the keyboard for both edits before leaving, so the soft
			// keyboard does not stay over the previous page.
			if (backButton == v) {
				rootView.clearFocus();
				hideKeyboard(usernameEdit);
				hideKeyboard(passwordEdit);
				goBack();
				
			} else if (moreButton == v) {
				// the more button has no action on this page

			} else if (loginButton == v) {
				// Read at click time and held in finals because the asynchronous login callbacks
				// below store these exact values.
				final String username = usernameEdit.getText().toString();
				final String password = passwordEdit.getText().toString();

				// The username is checked first and each failed check returns. With both fields
				// empty, only the username dialog appears.
				if (StringUtils.isEmpty(username)) {
					MessageDlgItem dlg = new MessageDlgItem();
					dlg.activity = getActivity();
					dlg.title = SkinResourcesUtils.getString("qobuz_Hint");
					dlg.message = SkinResourcesUtils.getString("qobuz_The_username_can_t_be_empty");
					dlg.btnConfimText = SkinResourcesUtils
							.getString("qobuz_Confirm");
					dlg.btnConfimColor = ThemeColors.highlightColor;
					MessageDlgHelper.show(dlg,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MessageDlgHelper.dismiss();
								}
							});

					return;
				}
				if (StringUtils.isEmpty(password)) {
					MessageDlgItem dlg = new MessageDlgItem();
					dlg.activity = getActivity();
					dlg.title = SkinResourcesUtils.getString("qobuz_Hint");
					dlg.message = SkinResourcesUtils.getString("qobuz_The_password_can_t_be_empty");
					dlg.btnConfimText = SkinResourcesUtils
							.getString("qobuz_Confirm");
					dlg.btnConfimColor = ThemeColors.highlightColor;
					MessageDlgHelper.show(dlg,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MessageDlgHelper.dismiss();
								}
							});
					return;
				}
				final String loadingMessage = SkinResourcesUtils.getString("qobuz_Loading____");
				// Two progress mechanisms exist. Both callbacks test the same flag, so they hide
				// whichever one was shown here.
				if(AppConfig.useCustomProgressDialog)
				{
					progressDialogItem.cxt = getActivity();
					progressDialogItem.message = SkinResourcesUtils.getString("");
					progressDialogItem.visible = true;
					progressDialogItem.bNavigationBackClick = true;
					progressDialogItem.bAutoDefineDialog = true;
					showProgressDialog(progressDialogItem);
				}else {
					
					WAApplication.instance.showProgress(getActivity(), true, loadingMessage);
				}
				
				
	            // Only the encrypted form is sent to the login action. The plain password is what
	            // onSuccess stores on the user item.
	            WiimuNDK ndk = new WiimuNDK();
	            String encryptPwd = ndk.encryptPwd(password);
	            
				QobuzLoginAction.login("Qobuz", username, encryptPwd, "", new QobuzLoginAction.LoginListener() {
					
					@Override
					public void onSuccess(QobuzGetUserInfoItem item) {
						if(AppConfig.useCustomProgressDialog)
						{
							hideProgressDialog();
						}else {
							WAApplication.instance.showProgress(getActivity(), false, null);
						}
						// The device UUID is attached only when a current device is selected;
						// otherwise guid keeps whatever the login result carried.
						if (WAApplication.instance.currentDevice != null)
							item.guid = WAApplication.instance.currentDevice.devInfoExt
									.getDeviceUUID();
						item.password = password;
						item.username = username;
						// Set in memory first, then persisted. The next findViews reads it back
						// through getUserInfo to prefill the fields.
						QobuzUserManager.getInstance().setUserInfo(item);
						QobuzUserManager.getInstance().saveUserInfo(item);
						
						// The swap is posted to the handler rather than run inside the callback.
						// The main content is shown in vfrag, and then this login fragment is
						// removed.
						handler.post(new Runnable() {

							@Override
							public void run() {

								FragQobuzMainContent content = new FragQobuzMainContent();
								FragmentSwitcher.showFragment(getActivity(),
										com.galsaza.VitOSLite.R.id.vfrag,
										content, false);
								FragmentSwitcher.remove(getActivity(), FragQobuzLogin.this);
								
							}
						});
					}
					
					@Override
					public void onFailure(Throwable error) {
						if(AppConfig.useCustomProgressDialog)
						{
							hideProgressDialog();
						}else {
							WAApplication.instance.showProgress(getActivity(), false, null);
						}
						String message = SkinResourcesUtils.getString("qobuz_Login_failed");
						WAApplication.instance.showToast(getActivity(), true, message, Gravity.CENTER);
					}
				});
			} else if (v == passwordToggle) {
				// Plain-text display (HideReturns) switches back to masked with the invisible
				// icon. Any other transformation, including the default masking, switches to
				// visible.
				if (passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {

					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordToggle.setImageResource(com.galsaza.VitOSLite.R.mipmap.muzo_icon_password_invisible);
					} else {
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordToggle.setImageResource(com.galsaza.VitOSLite.R.mipmap.muzo_icon_password_visible);
					}
				
			} else if (v == signUpView) {
				// Opens the sign-up page through a VIEW intent. If startActivity throws, for
				// example because no app handles the intent, the click does nothing.
				try {
					Intent intent= new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("https://www.qobuz.com/signup");
					intent.setData(content_url);
					startActivity(intent);
					} catch (Exception e) {
					}
				
			}
		}
	};

	/**
	 * The tip is drawn in the normal text colour and the tappable sign-up link in the highlight
	 * colour, which sets the link apart.
	 */
	private void initSignUpText() {
		String str_tip1=SkinResourcesUtils.getLocalizedString(WAApplication.instance, 0, "napster_Don_t_have_an_account_");
		String str_tip2 = SkinResourcesUtils.getLocalizedString(WAApplication.instance, 0, "napster_Sign_up_now");
		
		String str_qobuz1 = SkinResourcesUtils.getLocalizedString(WAApplication.instance, 0, "qobuz_Don_t_have_an_account_");
		String str_qobuz2 = SkinResourcesUtils.getLocalizedString(WAApplication.instance, 0, "qobuz_Sign_up_now");
		signUpTipView.setText(str_qobuz1);
		signUpTipView.setTextColor(ThemeColors.textColor);
		signUpView.setText(str_qobuz2);
		signUpView.setTextColor(ThemeColors.highlightColor);
	}

	@Override
	public void findViews() {
		titleView = (TextView) rootView.findViewById(com.galsaza.VitOSLite.R.id.vtitle);
		backButton = (Button) rootView.findViewById(com.galsaza.VitOSLite.R.id.vback);
		moreButton = (Button) rootView.findViewById(com.galsaza.VitOSLite.R.id.vmore);
		usernameEdit = (EditText) rootView.findViewById(com.galsaza.VitOSLite.R.id.veditname);
		passwordEdit = (EditText) rootView.findViewById(com.galsaza.VitOSLite.R.id.veditpwd);
		passwordToggle = (ImageView) rootView.findViewById(com.galsaza.VitOSLite.R.id.pw_visibility);
		loginButton = (Button) rootView.findViewById(com.galsaza.VitOSLite.R.id.vconfirm);
		signUpView = (TextView) rootView.findViewById(com.galsaza.VitOSLite.R.id.vsignup);
		signUpTipView = (TextView) rootView.findViewById(com.galsaza.VitOSLite.R.id.sign_up_tip);
		
		
		
		loginButton.setText(SkinResourcesUtils
				.getString("qobuz_Login"));
		titleView.setText(SkinResourcesUtils.getString("qobuz_Qobuz"));
		
		initPageView(rootView);
		// INVISIBLE keeps the button's space in the title bar, unlike GONE; its click branch has
		// no action.
		moreButton.setVisibility(View.INVISIBLE);
		moreButton
				.setBackgroundResource(com.galsaza.VitOSLite.R.drawable.selector_icon_qobuz_more);

		usernameEdit.setHint(SkinResourcesUtils
				.getString("qobuz_Email_Username"));
		passwordEdit.setHint(SkinResourcesUtils
				.getString("qobuz_Password"));
		// When saved info exists, it overwrites whatever is in the fields, including text kept in
		// a reused rootView. With nothing saved, the hints show.
		userInfo = QobuzUserManager.getInstance().getUserInfo();
		if (userInfo != null) {
			usernameEdit.setText(userInfo.username);
			passwordEdit.setText(userInfo.password);
		}
		initSignUpText(); 
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		passwordToggle.setOnClickListener(clickListener);
		signUpView.setOnClickListener(clickListener);
		// Tapping the page background clears focus and hides the keyboard. It returns false so the
		// touch is not consumed and still reaches normal handling.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// hasFocus is true when rootView or any descendant holds focus, so a tap with an
				// edit field focused triggers the hide.
				if(rootView.hasFocus()) {
					rootView.clearFocus();
					hideKeyboard(usernameEdit);
					hideKeyboard(passwordEdit);
				}
				return false;
			}
		});
	}

	@Override
	public void applySkin() {
		Drawable buttonBackground = WAApplication.instance.getResources()
				.getDrawable(com.galsaza.VitOSLite.R.drawable.btn_background);
		buttonBackground = SkinResourcesUtils.wrapDrawable(buttonBackground);
		buttonBackground = SkinResourcesUtils.tintDrawable(buttonBackground,
				SkinResourcesUtils.createColorList(ThemeColors.buttonColor, ThemeColors.buttonPressedColor));
		loginButton.setBackground(buttonBackground);
		loginButton.setTextColor(ThemeColors.buttonTextColor);
		
		Drawable d1 = WAApplication.instance.getResources().getDrawable(
				com.galsaza.VitOSLite.R.drawable.sourcemanage_iheartlogin_003);
		
		d1 = SkinResourcesUtils.tintDrawable(WAApplication.instance, d1, ThemeColors.textColor);
		// The icon is set only when tinting returns a drawable. A null result leaves the field's
		// existing compound drawables unchanged.
		if (d1 != null) {
			usernameEdit.setCompoundDrawables(d1, null, null, null);
		}
		usernameEdit.setTextColor(ThemeColors.textColor);
		Drawable d2 = WAApplication.instance.getResources().getDrawable(
				com.galsaza.VitOSLite.R.drawable.sourcemanage_iheartlogin_005);
		d2 = SkinResourcesUtils.tintDrawable(WAApplication.instance, d2, ThemeColors.textColor);
		if (d2 != null) {
			passwordEdit.setCompoundDrawables(d2, null, null, null);
			}
		passwordEdit.setTextColor(ThemeColors.textColor);

		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Turns on the slide menu for the host activity once this page's activity is created.
		FragMenuContentCT.setSlideMenuEnabled(getActivity(), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation. Inflating with a null parent means
		// the layout root's XML layout parameters are not applied here.
		if (rootView == null) {
			rootView = inflater.inflate(com.galsaza.VitOSLite.R.layout.frag_qobuz_login,
					null);
		}

		findViews();
		bindListeners();
		applySkin();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Clears the view's focus first, then hides the soft input through the view's window token,
	 * but only when an input method manager exists and reports itself active.
	 */
	private void hideKeyboard(View v) {
		v.clearFocus();
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
