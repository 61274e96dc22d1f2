/*
 * RecyclerView adapter that shows each UserItemHolder's user name, email and last login date, and
 * opens UserManagementTabActivity for a tapped user, passing the user name as the "USER" extra.
 * The click listener is attached once when each ViewHolder is created and looks up the item when
 * the click happens, so it stays correct as holders are rebound to other positions.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.UserItemHolder;
import com.solravia.iceadvance.ui.activity.UserManagementTabActivity;

import java.util.List;

public class UserManagementAdapter extends RecyclerView.Adapter<UserManagementAdapter.ViewHolder> {


    private Context context;
    private List<UserItemHolder> userItemHolders;
    String swipedList = "";


    public UserManagementAdapter(Context context, List<UserItemHolder> userItemHolders) {
        this.context = context;
        this.userItemHolders = userItemHolders;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row picks up the
        // RecyclerView's layout params while the RecyclerView still adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_mgmt, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every bind sets all three fields, so a reused holder shows nothing from its previous
        // user.
        UserItemHolder items = userItemHolders.get(position);

        holder.txtUser.setText(items.getUser());
        holder.email.setText(items.getEmail());
        holder.date.setText(items.getLastLoginDate());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never
        // dereferences it.
        return this.userItemHolders == null ? 0 : this.userItemHolders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtUser, email, date;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtUser = itemView.findViewById(R.id.txt_Username);
            email = itemView.findViewById(R.id.email);
            date = itemView.findViewById(R.id.last_login_date);


            // The position is read when the click happens rather than when the holder is created,
            // so it always refers to the item this holder currently shows.
            itemView.setOnClickListener(v -> {

                Intent intent = new Intent(context, UserManagementTabActivity.class);
                // Only the user name is passed on; the opened activity receives it under the
                // "USER" key.
                intent.putExtra("USER", userItemHolders.get(getAdapterPosition()).getUser());
                context.startActivity(intent);

            });
        }
    }
}
