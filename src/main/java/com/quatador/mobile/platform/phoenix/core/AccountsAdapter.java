/*
 * Feeds a RecyclerView with a header row, one row per account and a last "add account" row, taking
 * accounts from the provider cast to AccountManager2. refresh copies and sorts the manager's list,
 * tells the listener when it is empty and redraws; the constructor runs it once. getItemCount and
 * getItemViewType map adapter positions onto that list with an offset of one for the header, and
 * onCreateViewHolder inflates the matching layout. Account rows report taps through
 * onAccountSelected and the last row through onAddAccount.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

/**
 * Displays list of accounts with a header row and an extra row for "Add an Account" item.
 */
public final class AccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ACCOUNT_VIEW_TYPE = 1;
    private static final int ADD_ACCOUNT_VIEW_TYPE = 2;

    private AccountManager2 accountRegistry;
    /**
     * Sorted copy replaced on each refresh; index i is shown at adapter position i + 1.
     */
    private List<Account2> accounts;
    private AccountsAdapterListener listener;

    /**
     * Handles click events for account items and "Add Account" button.
     */
    public interface AccountsAdapterListener {
        void onAccountSelected(Account2 account);

        void onAddAccount();

        /**
         * Called from refresh, and so also during construction, whenever the manager returns no
         * accounts.
         */
        void onAccountsEmpty();
    }

    AccountsAdapter(@NonNull AccountsAdapterListener listener, @NonNull AccountProvider accounts) {
        // Assigned before refresh runs below, because refresh may call listener.onAccountsEmpty.
        this.listener = listener;
        // The provider must be a AccountManager2, or this cast throws.
        this.accountRegistry = (AccountManager2) accounts;

        refresh();
    }

    /**
     * Reload accounts list.
     */
    void refresh() {
        List<Account2> accountList = accountRegistry.getAccountList();
        // A new list each time, so sorting reorders only this copy and not the manager's list, and
        // an empty result leaves zero account rows instead of stale ones.
        accounts = new ArrayList<>();
        if (!SharedStringUtils.isEmpty(accountList)) {
            accounts.addAll(accountList);
            PhoenixUtil.sortAccounts(accounts);
        } else {
            listener.onAccountsEmpty();
        }
        // Redraws all rows, since the add-account row's position depends on the account count.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false);
                return new HeaderViewHolder(view);
            case ACCOUNT_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.account_picker_list_item_account, parent, false);
                return new AccountViewHolder(view, listener);
            case ADD_ACCOUNT_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false);
                return new AccountsAdapter.AddAccountViewHolder(view, listener);
            default:
                throw new IllegalArgumentException("view type not defined");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Position 1 binds accounts.get(0) because of the header. The header needs no binding, as
        // its text is set at creation; the add-account row only gets its click handler here.
        if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).bind(accounts.get(position - 1));
        } else if (holder instanceof AddAccountViewHolder)  {
            ((AddAccountViewHolder)holder).itemView.setOnClickListener(((AddAccountViewHolder) holder));
        }
    }

    public final int getAccountCount() {
        if (!SharedStringUtils.isEmpty(accounts)) return accounts.size();
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: with 3 accounts there are 5 rows: header at 0, accounts at 1 to 3, add-account
        // at 4.
        return getAccountCount() + 2; // accounts + header view + add account view
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW_TYPE;
        } else if (position == accounts.size() + 1) {
            return ADD_ACCOUNT_VIEW_TYPE;
        } else {
            return ACCOUNT_VIEW_TYPE;
        }
    }

    /**
     * The header text is filled once at creation with the app label put into a string resource.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;

        HeaderViewHolder(final View root) {
            super(root);

            headerText = root.findViewById(R.id.account_manage_accounts_header);
            headerText.setText(root.getResources().getString
                    (R.string.phoenix_manage_accounts_header, PhoenixUtil.getAppLabel(root.getContext())));
        }

    }

    final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView displayNameView;
        private final TextView usernameView;
        private final ImageView profileImageView;
        private AccountCredentials account;
        protected Context context;
        protected AccountsAdapterListener listener;
        private View itemView;

        AccountViewHolder(final View root, AccountsAdapterListener listener) {
            super(root);

            context = root.getContext();
            displayNameView = root.findViewById(R.id.account_display_name);
            usernameView = root.findViewById(R.id.account_username);
            profileImageView = root.findViewById(R.id.account_profile_image);
            this.listener = listener;
            this.itemView = root;
        }

        /**
         * Holders are reused for different accounts, so the account, click handler and
         * accessibility label are all set again on each bind.
         */
        public final void bind(final Account2 account) {
            this.account = (AccountCredentials) account;
            String username = account.getUserName();
            String displayName = ActivityUtils.getDisplayName(account);
            // Without a display name the username takes the main line and the second line becomes
            // INVISIBLE, which keeps its space in the layout.
            if (SharedStringUtils.isEmpty(displayName)) {
                displayNameView.setText(username);
                usernameView.setVisibility(View.INVISIBLE);
            }
            else {
                displayNameView.setText(displayName);
                usernameView.setText(username);
                usernameView.setVisibility(View.VISIBLE);
            }

            // Uses the shared HttpClient's OkHttp client, so the image request goes through the
            // same cache and interceptors as other SDK requests.
            ImageLoader.load(HttpClient.getInstance(context).client, context, this.account.getUserData("image_uri"), profileImageView);

            itemView.setOnClickListener(this);

            itemView.setContentDescription(account.getUserName() + "," +
                    itemView.getContext().getString(R.string.phoenix_accessibility_select_account));
        }

        @Override
        public final void onClick(final View v) {
            // NO_POSITION means the holder is no longer tied to an adapter row, so the tap is
            // dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onAccountSelected(this.account);
        }
    }

    final class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View clickableView;
        private final AccountsAdapterListener listener;

        AddAccountViewHolder(final View root, AccountsAdapterListener listener) {
            super(root);

            this.listener = listener;
            this.clickableView = root;
        }

        @Override
        public final void onClick(final View v) {
            // The listener runs before the row is disabled, so the first tap always reaches it.
            listener.onAddAccount();

            /**
             * Make sure that the AddAccount click handler is called only once
             */
            clickableView.setClickable(false);
        }
    }
}
