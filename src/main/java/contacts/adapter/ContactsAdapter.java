/*
 * Binds a list of contacts to item_contact rows and loads each photo through Glide. It sends taps
 * on a row, and on its SMS button, back to one listener as a position. Because setContacts swaps
 * in whatever list is currently shown, a reported position indexes that list, and
 * getContact(position) turns it back into the contact that was tapped.
 */
package contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import model.Contact;
import piper.app.maniya.voicecalldialer.R;

/**
 * One row a contact: photo or placeholder, name, number and an SMS button. Taps report the row's
 * position in the list shown.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    /**
     * Receives adapter positions, not contacts; the host resolves them with getContact.
     */
    public interface ContactClickListener {
        void onContactClick(int position);

        void onSmsClick(int position);
    }

    /**
     * The list now shown, which may be a filtered one; it is replaced rather than edited.
     */
    private List<Contact> contacts;
    private final Context context;
    private final ContactClickListener listener;

    public ContactsAdapter(List<Contact> contacts, Context context, ContactClickListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Position is in the current list, so after filtering, 0 is the first contact shown and not
     * the first of all contacts.
     */
    public Contact getContact(int position) {
        return contacts.get(position);
    }

    /** Shows this list from now on; the list itself is left as it is. */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, which RecyclerView
        // requires.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.nameText.setText(contact.getName());
        holder.numberText.setText(contact.getNumber());
        // A null photo URI shows the placeholder.
        Glide.with(context).load(contact.getPhotoUri()).placeholder(context.getDrawable(R.drawable.avatar)).into(holder.photoView);
    }

    /**
     * One listener object handles both the whole row and its SMS button, telling them apart by
     * view id.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView photoView;
        final TextView nameText;
        final TextView numberText;

        ViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            nameText = view.findViewById(R.id.tv_name);
            numberText = view.findViewById(R.id.tv_number);
            view.setOnClickListener(this);
            view.findViewById(R.id.btn_sms).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_sms) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed from the list.
                listener.onSmsClick(getAdapterPosition());
            } else {
                listener.onContactClick(getAdapterPosition());
            }
        }
    }
}
