/*
 * Activity that renders a popup described by a JSON string in the "popup_data" extra. onCreate
 * picks a layout from PopUpName and FullScreen: the SIM change screen or the upgrade pager when
 * full screen, otherwise a generic dialog filled by populateDialog or, for the two plan popups, by
 * populatePlanDialog. Most buttons report clicks to the server as Event messages whose ObjectName
 * is the popup name plus the button text. Back is ignored, and two local broadcasts can close the
 * popup while it is resumed.
 */
package brivanor.com.voco.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.PopupType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.activities.ExiterActivity;
import brivanor.com.voco.adapters.PrefixAdapter;
import brivanor.com.voco.adapters.TabPagerAdapter;
import brivanor.com.voco.model.StringHolder;

import com.brivanor.voco.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper extends FragmentActivity {

	LinearLayout phoneLayout;
	EditText msisdnEdit;
	Dialog prefixDialog;
	Country[] prefixes;
	private PrefixAdapter prefixAdapter;
	/**
	 * Six slots, but only indexes 0 to 4 are filled by setupUpgradePager and read by
	 * selectIndicator.
	 */
	View[] indicators = new View[6];

	/**
	 * Read from the Text object's "Action". The value "ExitApp" makes the generic OK button exit
	 * the app.
	 */
	String action;
	/**
	 * Set only by populateDialog for a ClientMsg popup with an upgrade button, and openLink does
	 * nothing while it is null.
	 */
	String upgradeLink;
	/**
	 * Prefix of every reported ObjectName, and the key used to choose layouts and analytics
	 * labels.
	 */
	String popupName;
	LinearLayout rootLayout;
	LinearLayout titleLayout;
	RelativeLayout buttonsLayout;

	View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			handleOkClick();
		}
	};
	
	View.OnClickListener upgradeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			openLink();
		}
	};

	/**
	 * Registered in onResume and unregistered in onPause, so an ACTION_UPDATE_POPUP broadcast
	 * closes the popup only while it is in the foreground.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Has the same lifetime as updateReceiver and closes the popup on ACTION_INVALID.
	 */
	BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Presets only the title and message, and the caller adds buttons and shows the dialog.
	 */
	public static AlertDialog.Builder createAlertBuilder(Context context, String text) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("Voco");
		b.setMessage(text);
		return b;
	}

	/**
	 * Must run before any setContentView, because requesting a window feature after content is
	 * added throws. Taps outside the popup don't close it.
	 */
	private void configureWindow() {
		logDialog("setWindowParameters");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
	}

	/**
	 * Hides the soft keyboard of the window that holds view, which only supplies the window token.
	 */
	void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The view's background has to be a GradientDrawable, such as a shape drawable, or the cast
	 * throws ClassCastException.
	 */
	private void tintBackground(View view, int color) {
		((GradientDrawable) view.getBackground()).setColor(color);
	}
	
	/**
	 * finish runs only after startActivity returns, so the popup stays open when no app can open
	 * the link.
	 */
	final void openLink() {
		if (upgradeLink != null) {
			try {
				Uri uri = Uri.parse(upgradeLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

				finish();
			} catch (ActivityNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	static void logDialog(String msg) {
		VocoUtils.logVerbose("DialogHelper", msg);
	}

	/**
	 * Only InvalidFromField, TryAgainLater and ConnectionProblem report the click, for example
	 * with ObjectName "ConnectionProblemOK". Every path then finishes unless building the JSON
	 * throws.
	 */
	final void handleOkClick() {
		logDialog("handleOkClick");

		try {
			if (popupName != null) {
				if (popupName.equals(PopupType.InvalidFromField.toString())
						|| popupName.equals(PopupType.TryAgainLater.toString())
						|| popupName.equals(PopupType.ConnectionProblem.toString())) {
					JSONObject obj = new JSONObject();
					obj.put("Type", ServerMessageType.Event.toString());
					obj.put("EventType", ClickEvent.Clicked.toString());

					obj.put("ObjectName", popupName + "OK");
					logDialog(obj.toString());
					VocoUtils.sendMessage(obj.toString());
				}
			}
			if (action != null && !action.isEmpty()) {
				if (action.equals("ExitApp")) {
					ExiterActivity.exitApp();
				}
			}

			finish();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An unknown name makes PopupType.valueOf throw, which is caught and logged, so nothing is
	 * sent. A known type missing from the switch is tracked with an empty label, as "Popup - ".
	 */
	private void reportPopup(String popupName) {
		try {
			PopupType popupType = PopupType.valueOf(popupName);
			String actionName = "";
			switch (popupType) {
				case simChangedPopup:
					actionName = "SIM Change";
					break;
				case CallAllCircuitsAreBusy:
					actionName = "Circuits Are Busy";
					break;
				case CallInternalError:
					actionName = "Server Issue";
					break;
				case CallStatusUpdate_Ebalance_Popup:
					actionName = "Insufficient Funds";
					break;
				case ClientMsg:
					actionName = "App Update Required";
					break;
				case ConnectionProblem:
					actionName = "Connectivity Issues";
					break;
				case CountryNotSupported:
					actionName = "Country Not Supported";
					break;
				case IllegalPhoneNumber:
					actionName = "Illegal Phone Number";
					break;
				case InvalidFromField:
					actionName = "Invalid Phone Number";
					break;
				case InvalidRegistrationCode:
					actionName = "Bad Registration Code";
					break;
				case TryAgainLater:
					actionName = "Blocked";
					break;
				case VocoOutPurchasePopUp:
					actionName = "No Active Plan";
					break;
				case SimChangeSuccess:
					actionName = "SIM Change Success";
					break;
			}
			VocoUtils.trackEvent(this, "Popup - " + actionName, "Popup", actionName, null, null);
		} catch (Exception ex) {
			logDialog("No Such Handle for this Popup");
		}
	}
	
	/**
	 * Back is swallowed, which leaves the popup's own buttons and the two receivers as the ways to
	 * close it.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	/**
	 * configureWindow runs before any content view is set. FullScreen is a string read through
	 * Boolean.parseBoolean, so only "true" in any letter case selects the full-screen layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logDialog("onCreate");
		super.onCreate(savedInstanceState);

		configureWindow();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String popupString = b.getString("popup_data");

			// create popup
			try {
				if (popupString != null) {
					JSONObject msg = new JSONObject(b.getString("popup_data"));
					popupName = msg.optString("PopUpName");

					if (msg.has("FullScreen") && Boolean.parseBoolean(msg.optString("FullScreen"))) {
						PopupType popupType = PopupType.valueOf(popupName);

						// Full-screen popups switch to the platform Theme. Only simChangedPopup,
						// simChangedLaterPopup and UpgradePopUp set a content view in this switch.
						super.setTheme(android.R.style.Theme);

						switch (popupType) {
							case simChangedPopup:
							case simChangedLaterPopup:

								setContentView(R.layout.sim_change_popup);

								// phoneLayout must be found before setupPopup, which shows or
								// hides it.
								phoneLayout = (LinearLayout) findViewById(R.id.phoneLayoutContainer);
								ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

								// Returns false so the touch still reaches the ScrollView and
								// scrolling keeps working while the keyboard is hidden.
								scrollView.setOnTouchListener(new View.OnTouchListener() {
									public boolean onTouch(View v, MotionEvent event) {
										if (findViewById(R.id.msisdnEdit) != null) {
											hideKeyboard(findViewById(R.id.msisdnEdit));
										}
										return false;
									}
								});
								setupPopup(msg);
								break;

							case UpgradePopUp:
								setContentView(R.layout.activity_welcome);
								setupUpgradePager(msg);
								break;
						}

					} else {
						setContentView(R.layout.dialog_generic_layout);

						rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
						titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
						buttonsLayout = (RelativeLayout) findViewById(R.id.btnsLayout);

						// The two plan popups get a close button and an optional plan link instead
						// of the OK and upgrade buttons.
						if (!popupName.equals(PopupType.VocoOutPurchasePopUp.toString()) && !popupName.equals(PopupType.CallStatusUpdate_Ebalance_Popup.toString())) {
							populateDialog(rootLayout, titleLayout, buttonsLayout, msg);
						} else {
							populatePlanDialog(rootLayout, titleLayout, buttonsLayout, msg);
						}
					}

					// GA - report popup
					reportPopup(popupName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Data it cannot read leaves the popup blank or without working buttons, and Back
				// is ignored, so it closes rather than trapping the user.
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The lifecycle callbacks here and in onStart and onStop only log the transition and defer
		// to the superclass.
		logDialog("dialogDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		logDialog("dialogPause");
		super.onPause();

		// Pairs with the registration in onResume, so the receivers are not left registered after
		// the popup leaves the foreground.
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(updateReceiver);
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(purchaseReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		logDialog("dialogResume");

		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(updateReceiver, new IntentFilter(IntentActions.ACTION_UPDATE_POPUP));
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(purchaseReceiver, new IntentFilter(IntentActions.ACTION_INVALID));

	}

	@Override
	protected void onStart() {
		logDialog("dialogStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		logDialog("dialogStop");
		super.onStop();
	}

	/**
	 * Highlights the dot for a position from 0 to 4 and resets the other four. Any other position
	 * leaves all colours unchanged.
	 */
	public void selectIndicator(int position) {

		int indicatorSelectColor = getResources().getColor(R.color.selected_indicator_color);
		int indicatorUnselectedColor = Color.parseColor("#236190");
		switch (position) {
			case 0:
				tintBackground(indicators[0], indicatorSelectColor);
				tintBackground(indicators[1], indicatorUnselectedColor);
				tintBackground(indicators[2], indicatorUnselectedColor);
				tintBackground(indicators[3], indicatorUnselectedColor);
				tintBackground(indicators[4], indicatorUnselectedColor);
				break;
			case 1:
				tintBackground(indicators[0], indicatorUnselectedColor);
				tintBackground(indicators[1], indicatorSelectColor);
				tintBackground(indicators[2], indicatorUnselectedColor);
				tintBackground(indicators[3], indicatorUnselectedColor);
				tintBackground(indicators[4], indicatorUnselectedColor);
				break;
			case 2:
				tintBackground(indicators[0], indicatorUnselectedColor);
				tintBackground(indicators[1], indicatorUnselectedColor);
				tintBackground(indicators[2], indicatorSelectColor);
				tintBackground(indicators[3], indicatorUnselectedColor);
				tintBackground(indicators[4], indicatorUnselectedColor);
				break;
			case 3:
				tintBackground(indicators[0], indicatorUnselectedColor);
				tintBackground(indicators[1], indicatorUnselectedColor);
				tintBackground(indicators[2], indicatorUnselectedColor);
				tintBackground(indicators[3], indicatorSelectColor);
				tintBackground(indicators[4], indicatorUnselectedColor);
				break;
			case 4:
				tintBackground(indicators[0], indicatorUnselectedColor);
				tintBackground(indicators[1], indicatorUnselectedColor);
				tintBackground(indicators[2], indicatorUnselectedColor);
				tintBackground(indicators[3], indicatorUnselectedColor);
				tintBackground(indicators[4], indicatorSelectColor);
				break;

		}
	}

	/**
	 * The title, message and OK button are looked up inside the three layouts passed in.
	 */
	public void populateDialog(LinearLayout rootLayout, LinearLayout parentLayout, RelativeLayout buttonsLayout, JSONObject msg) throws JSONException {
		logDialog("createDialog");

		// FIND THE VIEWS TO POPULATE
		TextView titleTxt = (TextView) parentLayout.findViewById(R.id.dialogTitle);
		TextView msgTxt = (TextView) rootLayout.findViewById(R.id.dialogMsg);
		Button okBtn = (Button) buttonsLayout.findViewById(R.id.dialogOk);

		// "Text" holds a JSON object encoded as a string. When it is missing, optString gives ""
		// and parsing throws JSONException, which onCreate answers by finishing.
		JSONObject text = new JSONObject(msg.optString("Text"));

		// EXTRACT ALL DIALOG ATTRIBUTES
		action = text.optString("Action");
		titleTxt.setText(text.optString("Title"));
		msgTxt.setText(text.optString("Msg"));
		okBtn.setText(text.optString("OK"));
		okBtn.setOnClickListener(okListener);
		
		// The added button sits left of OK through the RelativeLayout rule, so buttonsLayout must
		// be the RelativeLayout that contains dialogOk.
		if (popupName.equals(PopupType.ClientMsg.toString()) && text.has("UpgradeButton")) {
			// UPGRADE BUTTON
			Button upgradeBtn = new Button(this);
			upgradeLink = text.optString("UpgradeLink");
	
			upgradeBtn.setText(text.optString("UpgradeButton"));
			upgradeBtn.setTextSize(14);
	
			upgradeBtn.setBackgroundColor(Color.TRANSPARENT);
			upgradeBtn.setTextColor(Color.parseColor("#0D47A1"));
			upgradeBtn.setOnClickListener(upgradeListener);
	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.LEFT_OF, R.id.dialogOk);
			upgradeBtn.setLayoutParams(params);
	
			buttonsLayout.addView(upgradeBtn);
		}
	}

	/**
	 * Has two modes. simChangedPopup shows the title and number entry with Update and Later
	 * buttons, while any other name, such as simChangedLaterPopup, hides them and uses Close and
	 * Back labels. phoneLayout must already be set by onCreate.
	 */
	public void setupPopup(JSONObject msg) throws JSONException {
		popupName = msg.optString("PopUpName");

		JSONObject text = null;
		text = new JSONObject(msg.optString("Text"));

		TextView contentTv = null;

		TextView titleTv = (TextView) findViewById(R.id.title);
		contentTv = (TextView) findViewById(R.id.content);
		// Both modes reuse the same two button views, and the mode chooses their labels and click
		// handlers.
		Button btnLeft = (Button) findViewById(R.id.leftBtn);
		Button btnRight = (Button) findViewById(R.id.rightBtn);
		contentTv.setText(text.optString("Msg"));

		if (popupName.equals(PopupType.simChangedPopup.toString())) {

			phoneLayout.setVisibility(LinearLayout.VISIBLE);
			titleTv.setVisibility(TextView.VISIBLE);

			final EditText prefixEt;
			final ImageView flagV;

			prefixEt = (EditText) findViewById(R.id.prefixEdit);
			flagV = (ImageView) findViewById(R.id.flagImageView);
			msisdnEdit = (EditText) findViewById(R.id.msisdnEdit);
			btnLeft.setText(text.optString("Update"));
			btnRight.setText(text.optString("Later"));
			titleTv.setText(text.optString("Title"));

			msisdnEdit.setHint("Phone Number");
			
			// Keeps the field empty when CurMsisdn is missing, because optString then returns "".
			String phoneNumber = msg.optString("CurMsisdn");
			if (!phoneNumber.isEmpty() && !phoneNumber.equals("")) {
				msisdnEdit.setText(phoneNumber);
			}
	
			// prefix field
			if (findViewById(R.id.prefixEdit) != null) {
				// Starts with the calling code for the SIM's country.
				prefixEt.setText(CountryHelper.getCallingCode(TelephonyHelper.getSimCountryIso()));

				prefixEt.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					// Uses the typed text as a drawable name. getIdentifier returns 0 when no such
					// drawable exists, so the empty flag set first stays visible.
					@Override
					public void afterTextChanged(Editable s) {
						String input = s.toString();

						if (input.length() > 0) {
							int codeId = getResources().getIdentifier(input, "drawable", getPackageName());
							flagV.setImageResource(R.drawable.aa_empty);

							if (codeId > 0) {
								flagV.setImageResource(codeId);
							}
						} else {
							flagV.setImageResource(R.drawable.aa_empty);
						}

					}
				});

			}

			// flag view
			if (findViewById(R.id.flagImageView) != null) {
				// The flag drawable is named by the SIM country ISO code.
				flagV.setImageResource(this.getResources().getIdentifier(TelephonyHelper.getSimCountryIso(), "drawable", this.getPackageName()));

				prefixes = CountryHelper.getAllCountries();
				ArrayList<StringHolder> contactList = new ArrayList<StringHolder>();
				VocoUtils.fillCountryList(contactList, prefixes);

				prefixDialog = new Dialog(this, android.R.style.Theme_Light);
				prefixDialog.setContentView(R.layout.view_autocomplete);
				prefixAdapter = new PrefixAdapter(this, R.layout.view_prefixes_layout, contactList);

				// Passes the country dialog, adapter, countries, flag and prefix views to the
				// shared helper. The dialog itself is shown only from the flag click below.
				VocoUtils.setupCountryListDialog(this, prefixDialog, prefixAdapter, prefixes, flagV, prefixEt);

				flagV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (prefixDialog != null && !prefixDialog.isShowing())
							prefixDialog.show();
					}
				});
			}

			/*
			 * LEFT BUTTON - Update
			 */
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					JSONObject obj = new JSONObject();
					try {
						obj.put("Type", ServerMessageType.Event.toString());
						obj.put("EventType", ClickEvent.Clicked.toString());
						String buttonName = ((Button) v).getText().toString();
						// Whitespace is removed from the label, so "Update Now" on simChangedPopup
						// gives ObjectName "simChangedPopupUpdateNow".
						buttonName = buttonName.replaceAll("\\s+", "");
						buttonName = buttonName.replaceAll(System.getProperty("line.separator"), "");
						String ObjectName = popupName + buttonName;
						obj.put("ObjectName", ObjectName);
						logDialog(obj.toString());
						VocoUtils.sendMessage(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Input of four characters or fewer after trimming shows the phone number
					// error. Longer input must pass verifyMsisdn before the SimReg message is sent
					// and the popup closes.
					if (msisdnEdit.getText().toString().trim().length() <= 4) {
						((TextView) (findViewById(R.id.errorTv))).setText(ErrorTexts.getErrorMessageText("enterPhoneNumberErrorPopups"));
						((TextView) (findViewById(R.id.errorTv))).setVisibility(TextView.VISIBLE);
					} else {

						// The number can be sent only when verifyMsisdn returns true. On false,
						// only the error view is made visible.
						if (!TelephonyHelper.verifyMsisdn((EditText) findViewById(R.id.prefixEdit), (EditText) findViewById(R.id.msisdnEdit))) {
							((TextView) (findViewById(R.id.errorTv))).setVisibility(TextView.VISIBLE);
						} else {

							try {
								JSONObject message = new JSONObject();
								// The prefix is passed with any '#' removed, together with the raw
								// number text.
								message.put("Type", ServerMessageType.SimReg.toString());

								// MSISDN
								TelephonyHelper.populateMsisdn(prefixEt.getText().toString().replaceAll("#", ""), msisdnEdit.getText().toString(), message);

								VocoUtils.sendMessage(message.toString());
								// Closes only after the SimReg message is sent. A JSON failure
								// leaves the popup open for another try.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				}

			});

			// RIGHT BUTTON - Later
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Later reports its click but does not finish, so the popup stays open after
					// the information dialog is shown.
					ActivityHelper.showDialog("Popup Msg", "Additional information about the SIM Change");

					JSONObject obj = new JSONObject();
					try {
						obj.put("Type", ServerMessageType.Event.toString());
						obj.put("EventType", ClickEvent.Clicked.toString());
						String buttonName = ((Button) v).getText().toString();
						buttonName = buttonName.replaceAll("\\s+", "");
						buttonName = buttonName.replaceAll(System.getProperty("line.separator"), "");
						String ObjectName = popupName + buttonName;

						obj.put("ObjectName", ObjectName);
						logDialog(obj.toString());
						VocoUtils.sendMessage(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} else {

			// phoneLayout and the title are hidden, which leaves only the message and the two
			// buttons.
			phoneLayout.setVisibility(LinearLayout.GONE);
			titleTv.setVisibility(TextView.GONE);

			btnLeft = (Button) findViewById(R.id.leftBtn);
			btnRight = (Button) findViewById(R.id.rightBtn);

			btnLeft.setText(text.optString("Close"));
			btnRight.setText(text.optString("Back"));

			/*
			 * LEFT BUTTON
			 */
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("Type", ServerMessageType.Event.toString());
						obj.put("EventType", ClickEvent.Clicked.toString());

						String buttonName = ((Button) v).getText().toString();
						buttonName = buttonName.replaceAll("\\s+", "");
						buttonName = buttonName.replaceAll(System.getProperty("line.separator"), "");

						String ObjectName = popupName + buttonName;

						obj.put("ObjectName", ObjectName);
						logDialog(obj.toString());
						VocoUtils.sendMessage(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The left button closes the popup even if reporting fails.
					finish();
				}

			});

			/*
			 * RIGHT BUTTON
			 */
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("Type", ServerMessageType.Event.toString());
						obj.put("EventType", ClickEvent.Clicked.toString());
						String buttonName = ((Button) v).getText().toString();
						buttonName = buttonName.replaceAll("\\s+", "");
						buttonName = buttonName.replaceAll(System.getProperty("line.separator"), "");
						// On simChangedLaterPopup a "Retry" label is reported as "Close", which
						// gives "simChangedLaterPopupClose".
						if (popupName.equals(PopupType.simChangedLaterPopup.toString()) && buttonName.equals("Retry")) {
							buttonName = "Close";
						}
						String ObjectName = popupName + buttonName;

						obj.put("ObjectName", ObjectName);
						logDialog(obj.toString());
						VocoUtils.sendMessage(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// That popup also sends a SimChange message and finishes only once the message
					// is built, while every other popup just finishes.
					if (popupName.equals(PopupType.simChangedLaterPopup.toString())) {
						try {
							JSONObject message = new JSONObject();
							message.put("Type", ServerMessageType.SimChange.toString());

							VocoUtils.sendMessage(message.toString());
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						finish();
					}
				}

			});
		}

	}
	
	/**
	 * Uses the same lookups as populateDialog, but the button text comes from "CloseButton" and
	 * the button only finishes. There is no click report and no ExitApp handling, though action is
	 * still read.
	 */
	public void populatePlanDialog(LinearLayout rootLayout, LinearLayout parentLayout, RelativeLayout buttonsLayout, JSONObject msg) throws JSONException {
		logDialog("createDialog");

		// FIND THE VIEWS TO POPULATE
		TextView titleTxt = (TextView) parentLayout.findViewById(R.id.dialogTitle);
		TextView msgTxt = (TextView) rootLayout.findViewById(R.id.dialogMsg);
		Button okBtn = (Button) buttonsLayout.findViewById(R.id.dialogOk);

		JSONObject text = new JSONObject(msg.optString("Text"));

		// EXTRACT ALL DIALOG ATTRIBUTES
		action = text.optString("Action");
		titleTxt.setText(text.optString("Title"));
		msgTxt.setText(text.optString("Msg"));
		okBtn.setText(text.optString("CloseButton"));
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		if (text.has("PlanButton")) {
			// PLAN BUTTON
			Button upgradeBtn = new Button(this);
			// Captured as final for the click listener. As in openLink, finish runs only once a
			// viewer has started.
			final String planLink = text.optString("PlanLink");
	
			upgradeBtn.setText(text.optString("PlanButton"));
	
			upgradeBtn.setBackgroundColor(Color.TRANSPARENT);
			upgradeBtn.setTextColor(Color.parseColor("#0D47A1"));
			upgradeBtn.setTextSize(14);
			upgradeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (planLink != null) {
						try {
							Uri uri = Uri.parse(planLink);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
		
							finish();
						} catch (ActivityNotFoundException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.LEFT_OF, R.id.dialogOk);
			upgradeBtn.setLayoutParams(params);
	
			buttonsLayout.addView(upgradeBtn);
		}
	}

	/**
	 * Needs the activity_welcome layout already set, because the five indicator views and the
	 * pager come from it.
	 */
	public void setupUpgradePager(JSONObject msg) throws JSONException {
		indicators[0] = findViewById(R.id.indicator1);
		indicators[1] = findViewById(R.id.indicator2);
		indicators[2] = findViewById(R.id.indicator3);
		indicators[3] = findViewById(R.id.indicator4);
		indicators[4] = findViewById(R.id.indicator5);

		ViewPager tabsPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is created with the "Upgrade" name and this activity, and it supplies the
		// pager's pages.
		TabPagerAdapter tabsPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), "Upgrade", this);
		tabsPager.setAdapter(tabsPagerAdapter);
		tabsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the page the user swipes to.
				selectIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Highlights the first dot up front, because onPageSelected does not fire for the starting
		// page.
		selectIndicator(0);

		Button continueBtn = (Button) findViewById(R.id.agreeAndContinueBtn);
		TextView termsOfUseTv = (TextView) findViewById(R.id.termsTv);
		JSONObject text = new JSONObject(msg.optString("Text"));

		continueBtn.setText(text.optString("Continue"));
		termsOfUseTv.setText(text.optString("TermsLbl"));

		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends Init with the extra message encoded as a string, e.g. InitialExtraMsg
				// "{\"Welcome\":\"Welcome\"}". The popup is not finished here.
				JSONObject initialExtraMsg = new JSONObject();
				try {
					initialExtraMsg.put("Welcome", "Welcome");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JSONObject obj = new JSONObject();
				try {
					obj.put("Type", ServerMessageType.Init.toString());
					obj.put("InitialExtraMsg", initialExtraMsg.toString());

					VocoUtils.sendMessage(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		termsOfUseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String agreeAndContinueTxt = getResources().getString(R.string.agree_and_continue);

				// The terms dialog can't be cancelled. Its only button has an empty handler, and
				// AlertDialog dismisses the dialog on button clicks by default.
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DialogHelper.this);
				// show the terms of use text in the dialog
				alertDialogBuilder.setView(VocoUtils.getRawResourceAsTextView(DialogHelper.this, R.raw.termsofuse_alert));

				// set dialog message
				alertDialogBuilder.setCancelable(false).setPositiveButton(agreeAndContinueTxt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
	}
}
