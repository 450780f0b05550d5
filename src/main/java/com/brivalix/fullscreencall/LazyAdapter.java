/*
 * Binds a list of Contact objects to list rows that show a name, a number and a photo. The photo
 * comes from the DatabaseHandler path table: decoded from file and scaled to 100x100, otherwise a
 * default drawable. Each image carries its row position as its tag, so the one shared click
 * listener can tell which row was tapped. Log here is the package's wrapper, which prints nothing
 * unless debug mode is on.
 */
package com.brivalix.fullscreencall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<Contact> rowListItems;
	private View.OnClickListener imageClick;
	private DatabaseHandler db;

	public LazyAdapter(Activity a, ArrayList<Contact> contactList,
			View.OnClickListener imageClickLister) {
		context = a;
		rowListItems = contactList;
		imageClick = imageClickLister;

		db = new DatabaseHandler(a);

	}

	@Override
	public int getCount() {

		return rowListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Contact does not override equals, so indexOf compares by identity and returns the
		// position, or an earlier position when the same object appears twice.
		return rowListItems.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String path = null;

		ViewHolder holder = null;
		Log.d("LazyAdapter", "Start into getView...");
		// Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row reads
		// the holder back instead of calling findViewById again.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.txtConName = (TextView) convertView
					.findViewById(R.id.txt_ConName);
			holder.txtConNumber = (TextView) convertView
					.findViewById(R.id.txt_ConNumber);
			holder.imgConPhoto = (ImageView) convertView
					.findViewById(R.id.img_ConImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		Contact contact = (Contact) getItem(position);
		holder.txtConName.setText(contact.getName());

		holder.txtConNumber.setText(contact.getPhoneNumber());

		// Reset on every bind so that a recycled image reports its current row, not the row it was
		// first created for.
		holder.imgConPhoto.setTag(position);
		Log.e("LazyAdapter", "contactStr= " + path);

		if (contact.getPhoneNumber() != null
				&& contact.getPhoneNumber().length() > 0) {
			// if number doesn't contains +91 series
			if (!contact.getPhoneNumber().contains("+91")) {
				path = db.getPath("+91" + contact.getPhoneNumber().trim());
			}
			// if no path was found, look up the number as received
			if (path == null || path.length() <= 0) {
				path = db.getPath(contact.getPhoneNumber().trim());
			}

		}

		Bitmap bitmap = null;
		if (path != null && path.trim().length() > 0 && !path.equals("")) {
			bitmap = BitmapFactory.decodeFile(path);
		}

		if (bitmap != null) {

			// get the original image and resize it
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, 100, 100, false);

			holder.imgConPhoto.setImageBitmap(resized);
		} else {

			holder.imgConPhoto.setImageResource(R.drawable.photo);

		}

		holder.imgConPhoto.setOnClickListener(imageClick);

		return convertView;
	}

	public class ViewHolder {

		TextView txtConName;
		TextView txtConNumber;
		ImageView imgConPhoto;

	}
}
