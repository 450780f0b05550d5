/*
 * Shows a full-screen overlay for incoming calls, once start() has registered a phone-state
 * listener. On a ringing callback, when no popup is marked as showing, it inflates a layout into a
 * system alert window and fills it from the contacts provider and a local table of custom photo
 * paths. Its answer and reject buttons act on the call and then detach the overlay. The idle state
 * also detaches it and clears the flags. The field wm is non-null only while the overlay is
 * attached, and callState is static, so it is shared across instances.
 */
package com.brivalix.fullscreencall;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;

public class CallHelper {

	private ImageView imgAvtar;
	private Context ctx;
	private PhoneCallListener callStateListener;
	private DatabaseHandler db;
	/**
	 * Set only after answerCall's broadcasts are sent without an exception, and cleared again when
	 * the call returns to idle.
	 */
	private static boolean isPhoneCalling = false;
	private TelephonyManager tm;
	/**
	 * Set to null after each removeView so that the buttons and the idle handler detach the
	 * overlay at most once between them.
	 */
	private WindowManager wm;
	private String path = "";
	/**
	 * Screen size is read once at construction; getResizedBitmap crops to this aspect ratio rather
	 * than to its own arguments.
	 */
	private int width;
	private int height;
	private View myView;
	/**
	 * True from the first ringing callback that opens the popup until idle; it stops repeated
	 * ringing callbacks from stacking further overlays.
	 */
	public static boolean callState = false;

	public CallHelper(Context ctx) {
		this.ctx = ctx;
		// The listener is created here but receives nothing until start() registers it with the
		// TelephonyManager.
		callStateListener = new PhoneCallListener(ctx);
		db = new DatabaseHandler(ctx);
		WindowManager w = ((WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();
		android.util.Log.d("Logging", "Screen width: " + width);
		android.util.Log.d("Logging", "Screen height: " + height);

	}

	public void addInvitePopup(String number, Context context) {

		wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		// TYPE_SYSTEM_ALERT lets the window draw above other apps, and FLAG_NOT_FOCUSABLE keeps
		// key focus on the windows behind it.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,

				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		
		params.x = 250;
		// These replace the WRAP_CONTENT sizes given to the constructor, so the overlay covers the
		// whole screen.
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.format = PixelFormat.TRANSLUCENT;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		myView = inflater.inflate(R.layout.statering_main, null);

		myView.setFocusableInTouchMode(true);

		imgAvtar = (ImageView) myView.findViewById(R.id.img_Avtar);
		Button btnAns = (Button) myView.findViewById(R.id.btn_Ans);
		Button btnRej = (Button) myView.findViewById(R.id.btn_Rej);
		TextView txtName = (TextView) myView.findViewById(R.id.txt_Name);
		TextView txtNumber = (TextView) myView.findViewById(R.id.txt_Number);
		long id = 0;
		Bitmap bitmap;

		try {
			// Matches the incoming number against the contacts, sorted by _ID ascending; when
			// nothing matches, the texts and image keep their layout defaults.
			Cursor contactLookup = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(number)), new String[] {
							PhoneLookup.DISPLAY_NAME, PhoneLookup._ID }, null,
					null, PhoneLookup._ID + " ASC");

			if (contactLookup != null && contactLookup.getCount() > 0) {
				// Every matching row overwrites the same views, so with several matches the last
				// row's name and photo stay on screen.
				while (contactLookup.moveToNext()) {
					String name = contactLookup.getString(contactLookup
							.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
					Long contactId = contactLookup.getLong(contactLookup
							.getColumnIndexOrThrow(PhoneLookup._ID));

					android.util.Log.i("Logging", "contactMatch name: " + name);

					if (!name.equals("")) {
						txtName.setText(name);
					}
					else {
						
						txtName.setText("Unknown number");
						
					}

					android.util.Log.d("Logging", "call number: " + number);

					// The number is shown before the prefix step below, so the screen keeps the
					// number exactly as received.
					txtNumber.setText(number);

					// A number without "+91" is trimmed and prefixed for the table lookup only;
					// for example, "9876543210" is looked up as "+919876543210".
					if (!number.contains("+91")) {
						number = "+91" + number.trim();
					}
					// getPath returns "" when no row matches, so only a stored non-empty path is
					// decoded from a file; otherwise the contact's own photo stream is used.
					path = db.getPath(number);
					if (path != null && path.length() > 0) {
						bitmap = BitmapFactory.decodeFile(path);

					} else {

						// fall back to the photo stored with the contact
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, contactId);
						InputStream input = ContactsContract.Contacts
								.openContactPhotoInputStream(
										ctx.getContentResolver(), uri);

						bitmap = BitmapFactory.decodeStream(input);
						if (input != null) {
							input.close();
						}

					}
					// A null bitmap (no photo, or an undecodable file) falls through to the app
					// icon.
					if (bitmap != null) {

						bitmap = getResizedBitmap(bitmap, height, width);

						imgAvtar.setImageBitmap(bitmap);

						android.util.Log.d("Logging",
								"My bitmap width: " + bitmap.getWidth());

						android.util.Log.d("Logging",
								"My bitmap height: " + bitmap.getHeight());

						imgAvtar.setImageBitmap(bitmap);

					} else {
						imgAvtar.setImageResource(R.drawable.icon);
					}

				}

			}
			if (contactLookup != null) {
				contactLookup.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Answers, clears the notification with id 0, and detaches the overlay; nulling wm keeps
		// the later idle callback from removing it a second time.
		btnAns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				answerCall();

				NotificationManager notificationManager = (NotificationManager) ctx
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.cancel(0);

				if (wm != null) {
					wm.removeView(myView);
					wm = null;
				}

			}
		});

		// Same sequence as the answer button, but ends the call through rejectCall first.
		btnRej.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				rejectCall();

				NotificationManager notificationManager = (NotificationManager) ctx
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.cancel(0);

				if (wm != null) {
					wm.removeView(myView);
					wm = null;
				}

			}
		});

		// Attached last, so the texts, image and click listeners are all in place before the
		// window appears.
		wm.addView(myView, params);
		android.util.Log.i("Logging", "after add view");
		android.util.Log.d("Logging", "contactMatch id: " + id);

	}

	/**
	 * Sends an ordered media-button broadcast carrying a headset-hook key event, limited to
	 * receivers holding CALL_PRIVILEGED, then an ordered headset-plug broadcast with state 0 to
	 * registered receivers only.
	 */
	public void answerCall() {
		// Simulate the headset button to pick up the call
		Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
				KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		ctx.sendOrderedBroadcast(buttonDown,
				"android.permission.CALL_PRIVILEGED");

		// Send headset unplugged
		Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
		headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		headSetUnPluggedintent.putExtra("state", 0);
		headSetUnPluggedintent.putExtra("name", "Headset");

		try {
			ctx.sendOrderedBroadcast(headSetUnPluggedintent, null);
			isPhoneCalling = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores both size arguments and crops the largest centred region with the screen's aspect
	 * ratio, then scales it to 1024 by 1024. Example: a 720x1280 screen and a 1000x1000 bitmap
	 * give ratio min(1.389, 0.781) = 0.781, a 562x1000 crop at x = 219 and y = 0, and scales of
	 * 1024/562 and 1024/1000. On any exception the original bitmap is returned.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		Bitmap result = bm;
		try {

			double widthD = bm.getWidth();
			double heightD = bm.getHeight();

			android.util.Log.e("loadbit", "Screen width " + width + " Height " + height);
			android.util.Log.e("loadbit", "bimtap width " + widthD + " Height " + heightD);
			// Because the ratio is the smaller of the two, the crop never exceeds the bitmap:
			// newWidth stays no more than widthD and newHeight no more than heightD.
			double ratio = Math.min((widthD / width), (heightD / height));
			android.util.Log.e("loadbit", "bimtap ratio " + ratio);
			newWidth = (int) (width * ratio);
			newHeight = (int) (height * ratio);
			android.util.Log.e("loadbit", "bitmap new cal width " + newWidth
					+ " new cal height " + newHeight);
			int x = (int) Math.abs((widthD - newWidth) / 2);
			int y = (int) Math.abs((heightD - newHeight) / 2);
			float scaleWidth = ((float) 1024) / newWidth;
			float scaleHeight = ((float) 1024) / newHeight;
			// CREATE A MATRIX FOR THE MANIPULATION

			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);

			result = Bitmap.createBitmap(bm, x, y, newWidth, newHeight, matrix,
					true);
			android.util.Log.e("loadbit", "bitmap new width " + bm.getWidth()
					+ " new height " + bm.getHeight());

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Reaches the platform's internal telephony service by reflection: it gets a ServiceManager
	 * proxy from a local Binder, fetches the "phone" binder, wraps it with the first public nested
	 * class of ITelephony, and invokes endCall. Any reflective failure is printed and the call is
	 * left as it is.
	 */
	public void rejectCall() {
		try {

			String serviceManagerName = "android.os.ServiceManager";
			String serviceManagerNativeName = "android.os.ServiceManagerNative";
			String telephonyName = "com.android.internal.telephony.ITelephony";
			Class<?> telephonyClass;
			Class<?> telephonyStubClass;
			Class<?> serviceManagerClass;
			Class<?> serviceManagerNativeClass;
			Method telephonyEndCall;
			Object telephonyObject;
			Object serviceManagerObject;

			telephonyClass = Class.forName(telephonyName);
			telephonyStubClass = telephonyClass.getClasses()[0];
			serviceManagerClass = Class.forName(serviceManagerName);
			serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

			Method getService = serviceManagerClass.getMethod("getService", String.class);

			Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
					"asInterface", IBinder.class);

			Binder tmpBinder = new Binder();
			tmpBinder.attachInterface(null, "fake");

			serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
			IBinder retbinder = (IBinder) getService.invoke(
					serviceManagerObject, "phone");
			Method serviceMethod = telephonyStubClass.getMethod("asInterface",
					IBinder.class);

			telephonyObject = serviceMethod.invoke(null, retbinder);
			telephonyEndCall = telephonyClass.getMethod("endCall");
            
			telephonyEndCall.invoke(telephonyObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before stop(), which uses the TelephonyManager stored here.
	 */
	public void start() {
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void stop() {
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}

	// Listener to detect incoming calls.
	private class PhoneCallListener extends PhoneStateListener {
		/**
		 * This is the context passed to the CallHelper constructor, and the popup is inflated with
		 * it.
		 */
		private Context context;

		public PhoneCallListener(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			// Detaches any attached overlay and resets both flags, so the next ringing callback
			// opens a new popup.
			case TelephonyManager.CALL_STATE_IDLE:
				android.util.Log.i("Logging", "State Idle IDLE " + isPhoneCalling);

				if (isPhoneCalling) {

					android.util.Log.i("Logging", "restart app after call");
					if (wm != null) {
						wm.removeView(myView);
						wm = null;
					}

					isPhoneCalling = false;

				}
				android.util.Log.i("Logging", "CALL_STATE_IDLE callState" + callState);
				if (wm != null) {
					wm.removeView(myView);
					wm = null;
				}
				callState = false;

				break;
			// Only logged; an overlay still attached stays up until a button or the idle state
			// removes it.
			case TelephonyManager.CALL_STATE_OFFHOOK:

				android.util.Log.i("Logging", "State Idle on call...");

				break;
			case TelephonyManager.CALL_STATE_RINGING:

				android.util.Log.i("Logging", "State Ringing calls you: " + incomingNumber);

				// The popup opens only once per call, but the service below is started on every
				// ringing callback.
				if (callState == false) {
					addInvitePopup(incomingNumber,context);
					callState = true;
				}
				Intent sf = new Intent(ctx,
						SensorFunctionServiceIncall.class);
				
                
				sf.setAction("com.android.services.telephony.common.ISensorFunctionServiceIncall");
				ctx.startService(sf);

				
				break;

			}
		}
	}
}
