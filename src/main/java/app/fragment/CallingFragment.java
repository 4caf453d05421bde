/*
 * Shows the contact chosen for a call with its name, its photo or a placeholder avatar, Ok and
 * Cancel buttons, and a status line. newInstance stores the contact as a Parcelable under
 * "KEY_CONTACT", and onCreateView reads it back. onClick hands that contact to the host's
 * ContactSelectionListener, which the host must implement and onAttach checks. Outside code calls
 * showCountdown with the remaining seconds to rewrite the status line. When auto-call is disabled,
 * and on every onPause, the status line shows the disabled message instead.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import contacts.ui.ContactListFragment;
import model.Contact;
import piper.app.maniya.voicecalldialer.R;
import util.ActivityRegistry;
import util.CallPrefs;

public class CallingFragment extends ContactListFragment implements View.OnClickListener {

    private TextView contactNameText;
    private TextView callingToText;
    private ImageView avatarView;
    private ImageView callAvatarView;
    private ImageView okButton;
    private ImageView cancelButton;
    private Contact contact;
    private boolean autoCallEnabled;


    private ContactListFragment.ContactSelectionListener listener;

    public CallingFragment() {
        // Registers on every construction, including the one made inside newInstance.
        ActivityRegistry.register(CallingFragment.class);
    }

    public static CallingFragment newInstance(Contact contact) {

        CallingFragment fragment = new CallingFragment();
        Bundle args = new Bundle();
        // onCreateView reads the contact back under the same key, so the two strings must match.
        args.putParcelable("KEY_CONTACT", contact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        try {
            listener = (ContactListFragment.ContactSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_call, container, false);

        callAvatarView = view.findViewById(R.id.call_avatar);
        avatarView = view.findViewById(R.id.iv_avatar);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);
        callingToText = view.findViewById(R.id.tv_calling_to);
        contactNameText = view.findViewById(R.id.tv_contact_name);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        final Bundle bundle = getArguments();

        if (bundle != null) {
            contact = bundle.getParcelable("KEY_CONTACT");

            if (contact != null) {

                if (contact.getName() != null) {
                    contactNameText.setText(contact.getName());
                }

                // With a photo, Glide loads it into avatarView and the placeholder call avatar is
                // hidden; without one, the placeholder is shown.
                if (contact.getPhotoUri() != null) {
                    Glide.with(getActivity())
                            .load(contact.getPhotoUri())
                            .into(avatarView);
                    callAvatarView.setVisibility(View.INVISIBLE);
                } else {
                    callAvatarView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Read once per view creation, so a later change to the preference does not reach this
        // field until the view is created again.
        autoCallEnabled = CallPrefs.isAutoCallEnabled(getContext());

        if (!autoCallEnabled) {
            callingToText.setText(R.string.auto_call_disabled_tv_text);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                listener.onDismiss();
                break;

            case R.id.btn_ok:
                // contact is null when the arguments were missing or had no "KEY_CONTACT" entry,
                // and it is then passed to the host as null.
                listener.onDialRequested(contact);
                break;
        }
    }


    public void showCountdown(final String count) {
        StringBuilder stringBuilder = new StringBuilder();
        // Integer.valueOf throws NumberFormatException for text that is not a whole number. For
        // example, "3" gives the calling-in text, then "3", then the plural seconds string; "1"
        // takes the singular second string; "0" shows only the calling string.
        int c = Integer.valueOf(count);
        String suffix;

        if (c != 0) {
            stringBuilder.append(getContext().getString(R.string.calling_in_text));
            stringBuilder.append(count);

            if (c > 1) {
                suffix = getContext().getString(R.string.seconds);
            } else {
                suffix = getContext().getString(R.string.second);
            }

        } else {
            stringBuilder.setLength(0); // Empty the old string
            suffix = requireContext().getString(R.string.calling);
        }

        stringBuilder.append(suffix);

        callingToText.setText(stringBuilder.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen replaces any countdown with the disabled message, so an old count is
        // not shown on return.
        callingToText.setText(R.string.auto_call_disabled_tv_text);
    }
}
