/*
 * Shows the managers who reacted, in the order given. setManagers copies the list and redraws
 * every row, and each row's avatar and name come from that entry's manager.
 */
package com.dordavel.channel.plugin.android.activity.chat.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.feature.chat.dialog.ReactionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the reactions dialog: the avatar and name of each manager who reacted.
 */
public class ReactionsAdapter extends RecyclerView.Adapter<ReactionsAdapter.ViewHolder> {

    private final List<ReactionManager> managers = new ArrayList<>();

    /**
     * Replaces every row. The caller's list is copied, so later changes to it do not show until
     * the next call.
     */
    public void setManagers(List<ReactionManager> managers) {
        this.managers.clear();
        this.managers.addAll(managers);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.ch_item_reaction_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReactionManager reactionManager = managers.get(position);
        holder.avatar.set(reactionManager.getManager());
        holder.name.setText(reactionManager.getManager().getName());
    }

    @Override
    public int getItemCount() {
        return managers.size();
    }

    /**
     * Finds the avatar and name views once per inflated row, so binding only sets their content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final AvatarLayout avatar;
        final ChTextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ch_avatarReactionManager);
            name = itemView.findViewById(R.id.ch_textReactionManagerName);
        }
    }
}
