/*
 * Lists the stored accounts in a RecyclerView for viewing, enabling, disabling and removing them.
 * Position 0 is a header, positions 1 to n are the accounts, and position n+1 is an add-account
 * row that exists only outside edit mode. loadAccounts copies and sorts the list from
 * AccountManager2. Account rows pass remove, info, alert and toggle actions to the
 * ManageAccountsListener. Turning an account off asks for confirmation the first five times,
 * counted in shared preferences. The editMode flag and one tooltip are shared by every row.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.ArrayList;
import java.util.List;

final class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sorted copy of the store's list, replaced by each loadAccounts call and never null after
     * construction; adapter position p shows accounts.get(p - 1).
     */
    List<Account2> accounts;
    /**
     * Read while counting items and binding rows: when true, account rows show remove buttons
     * instead of switches, and the add-account row is left out of the count.
     */
    boolean editMode;

    /**
     * Callbacks that the row holders make when the user acts on a row.
     */
    public interface ManageAccountsListener  {
        void onRemoveAccount(int position, Account2 account);
        /**
         * The holder passes afterToggle, a Runnable that runs postToggleCompletion with the
         * switch's new value.
         */
        void onToggleAccount(int position, Account2 account, Runnable afterToggle);
        void onAccountInfo(Account2 account);
        void onAddAccount();
        void onNoAccounts();

        /**
         * Receives the account's "username" user data, not getUserName().
         */
        void onAlertClicked(String username);
    }

    ManageAccountsListener listener;
    private AccountManager2 accountStore;

    private static final int VIEW_TYPE_HEADER = 0;

    private static final int VIEW_TYPE_ACCOUNT = 1;
    private static final int VIEW_TYPE_ADD_ACCOUNT = 2;

    /**
     * Built on the first onCreateViewHolder call and shared by all account rows; tooltipShown
     * limits it to one showing per adapter in edit mode.
     */
    public TooltipWindow tooltip;
    boolean tooltipShown = false;

    @Override
    public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return VIEW_TYPE_HEADER;
                default:
                    if (position == accounts.size() + 1) return VIEW_TYPE_ADD_ACCOUNT;
                    return VIEW_TYPE_ACCOUNT;
            }
        }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created here because the parent's context is the first one available; bindAccount uses
        // the tooltip in edit mode, so it must exist before any row is bound.
        if (tooltip == null) {
            tooltip = new TooltipWindow(parent.getContext());
        }
        switch (viewType) {
            case VIEW_TYPE_ACCOUNT:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_account, parent, false);

                return new AccountViewHolder(itemView, listener);

            case VIEW_TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false);

                return new HeaderViewHolder(itemView);

            case VIEW_TYPE_ADD_ACCOUNT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false);

                return new AddAccountViewHolder(itemView, listener);

            default:
                // Only the three view types from getItemViewType are expected.
                throw new IllegalArgumentException("view type not defined");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof AccountViewHolder) {
            AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
            // getAccountAt subtracts one to skip the header.
            accountViewHolder.bindAccount(getAccountAt(position), editMode);

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerView = (HeaderViewHolder) holder;

            // The normal header includes the app label; the edit-mode header is a fixed string.
            if (!editMode) {
                Resources resources = headerView.itemView.getResources();
                String phoenix_manage_accounts_header = resources.getString(R.string.phoenix_manage_accounts_header, PhoenixUtil.getAppLabel(headerView.itemView.getContext()));
                headerView.headerText.setText(phoenix_manage_accounts_header);
            } else {
                Resources resources = headerView.itemView.getResources();
                String phoenix_manage_accounts_edit_mode_header = resources.getString(R.string.phoenix_manage_accounts_edit_mode_header);
                headerView.headerText.setText(phoenix_manage_accounts_edit_mode_header);
            }
        } else if (holder instanceof AddAccountViewHolder) {
            ((AddAccountViewHolder) holder).itemView.setOnClickListener((AddAccountViewHolder) holder);
        }
    }

    /**
     * Accounts plus the header, plus the add-account row outside edit mode: 2 accounts give 4 rows
     * normally and 3 in edit mode.
     */
    public final int getItemCount() {
        int total = getAccountCount();
        if (!editMode) {
            total += 1; // add account
        }
        total += 1; // header
        return total;
    }

    public final int getAccountCount() {
        // Returns 0 for a null or empty list.
        return !SharedStringUtils.isEmpty(accounts) ? accounts.size() : 0;
    }

    final Account2 getAccountAt(int position) {
        // Valid only for positions 1 to n; position 0 would give index -1 and throw.
        return accounts.get(position - 1);
    }

    /**
     * The store must be an AccountManager2 or the cast throws. Accounts load immediately, so the
     * listener can receive onNoAccounts before the constructor returns.
     */
    ManageAccountsAdapter(@NonNull ManageAccountsListener listener, @NonNull AccountProvider store) {
        this.listener = listener;
        this.accountStore = (AccountManager2) store;
        this.loadAccounts();
    }

    void loadAccounts() {
        // Builds a fresh list on each call. When the store is empty, the list stays empty and
        // onNoAccounts fires. The adapter is notified in both cases.
        List<Account2> allAccounts = accountStore.getAccountList();
        accounts = new ArrayList<>();
        if (SharedStringUtils.isEmpty(allAccounts)) {
            listener.onNoAccounts();
        } else {
            accounts.addAll(allAccounts);
            PhoenixUtil.sortAccounts(accounts);
        }
        notifyDataSetChanged();
    }

    /**
     * Add-account row, which becomes unclickable after a tap so repeated taps do not start
     * onAddAccount again until the row is rebound.
     */
    final class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ManageAccountsListener listener;
        private View addAccountView;

        AddAccountViewHolder(View itemView, ManageAccountsListener listener) {
            super(itemView);
            this.listener = listener;
            addAccountView = itemView;
        }

        @Override public final void onClick(View view) {
            this.listener.onAddAccount();
            addAccountView.setClickable(false);
        }
    }

    /**
     * One account row. The info and alert listeners are set once in the constructor; the remove
     * and switch listeners are set on every bind.
     */
    final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        protected Context context;
        private final TextView displayNameView;
        private final TextView usernameView;
        private final ImageView profileImageView;
        private final ImageView currentAccountTick;

        final SwitchCompat stateToggle;
        private final TextView removeButton;
        @VisibleForTesting
        final TextView infoButton;
        private final ImageView alertIcon;
        /**
         * Set by bindAccount; every click and toggle handler reads it, so they act on the most
         * recently bound account.
         */
        AccountCredentials account;
        ManageAccountsListener listener;
        private final CoordinatorLayout coordinatorLayout;
        private LinearLayout accountNamesLayout;

        AccountViewHolder(View itemView, ManageAccountsListener listener) {
            super(itemView);
            this.context = itemView.getContext();
            this.displayNameView = itemView.findViewById(R.id.account_display_name);
            this.usernameView = itemView.findViewById(R.id.account_username);
            this.profileImageView = itemView.findViewById(R.id.account_profile_image);
            this.currentAccountTick = itemView.findViewById(R.id.current_account_tick);
            this.stateToggle = itemView.findViewById(R.id.account_state_toggle);
            this.removeButton = itemView.findViewById(R.id.account_remove);
            this.infoButton = itemView.findViewById(R.id.account_info);
            this.alertIcon = itemView.findViewById(R.id.account_alert);
            this.coordinatorLayout = itemView.findViewById(R.id.account_coordinator);
            this.accountNamesLayout = itemView.findViewById(R.id.account_names);
            this.listener = listener;
            infoButton.setOnClickListener(this);
            alertIcon.setOnClickListener(this);
        }

        public final void bindAccount(Account2 account, boolean editMode) {
            this.account = (AccountCredentials) account;
            String username = account.getUserName();
            // The tick appears only when the session is enabled, the account is active, and its
            // username matches the current account.
            if (this.account.isSessionEnabled() && this.account.isActive() && username.equals(PhoenixUtil.getCurrentAccount(context))) {
                currentAccountTick.setVisibility(View.VISIBLE);
            } else {
                currentAccountTick.setVisibility(View.GONE);
            }
            final String displayName = ActivityUtils.getDisplayName(account);
            // With no display name, the username goes in the name view and the username view is
            // made INVISIBLE, so it still takes up its space.
            if (TextUtils.isEmpty(displayName)) {
                this.displayNameView.setText(username);
                this.usernameView.setVisibility(View.INVISIBLE);
            } else {
                this.displayNameView.setText(displayName);
                this.usernameView.setText(username);
                this.usernameView.setVisibility(View.VISIBLE);
            }
            updateContentDescriptions();

            ImageLoader.load(
                HttpClient.getInstance(context).client,
                context,
                this.account.getUserData("image_uri"),
                profileImageView
            );
            infoButton.setContentDescription(itemView.getContext().getString(R.string.phoenix_accessibility_account_info_button_in_manage_account, account.getUserName()));

            // this.account is already the new account here, so if onCheckedChanged fires, the
            // value matches the account's state and its toggle branch does nothing.
            stateToggle.setChecked(this.account.isSessionEnabled() && this.account.isActive());

            // The params object is changed in place. The names end before the switch for active
            // accounts and before the alert icon for inactive ones.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) accountNamesLayout.getLayoutParams();

            if (!editMode) {
                stateToggle.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.INVISIBLE);
                infoButton.setVisibility(View.VISIBLE);
                if (this.account.isActive()) {
                    this.alertIcon.setVisibility(View.GONE);
                    params.addRule(RelativeLayout.START_OF, R.id.account_state_toggle);
                } else {
                    this.alertIcon.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.START_OF, R.id.account_alert);
                }
            } else {
                this.alertIcon.setVisibility(View.GONE);
                stateToggle.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);

                // tooltipShown belongs to the adapter, so only the first edit-mode bind shows the
                // remove tooltip.
                if (!tooltipShown) {
                    tooltipShown = true;
                    tooltip.show(removeButton, "Remove", Html.fromHtml(context.getResources().getString(R.string.phoenix_manage_accounts_remove_tooltip)), 0);
                }
            }

            // Dims the row to half opacity when the switch is off.
            setItemEnabled(stateToggle.isChecked());

            this.removeButton.setOnClickListener(this);

            removeButton.setContentDescription(itemView.getContext().getString(R.string.phoenix_accessibility_account_remove_manage_account, this.account.getUserData("username")));

            stateToggle.setOnCheckedChangeListener(this);
        }

        @Override public final void onClick(View v) {
            if (v == this.removeButton) {
                // A row that is being removed or moved has NO_POSITION and is ignored.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    this.listener.onRemoveAccount(getAdapterPosition(), this.account);
                    tooltip.dismiss();
                }
            } else if (v == this.infoButton) {
                this.listener.onAccountInfo(this.account);
            } else if (v == this.alertIcon) {
                this.listener.onAlertClicked(this.account.getUserData("username"));
            }
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            // These start events are sent for every change of the switch, including changes made
            // in code.
            if (isChecked) {
                TelemetryHelper.getInstance();
                TelemetryHelper.sendStandardEvent("phnx_manage_accounts_toggle_on_account_start", null);
            } else {
                TelemetryHelper.getInstance();
                TelemetryHelper.sendStandardEvent("phnx_manage_accounts_toggle_off_account_start", null);
            }

            if (buttonView.getId() == R.id.account_state_toggle) {
                final Runnable afterToggle = () -> postToggleCompletion(isChecked);

                // Acts only when the new value differs from the account's enabled-and-active
                // state, so code that resets the switch to that state does nothing here.
                if (isChecked != (this.account.isSessionEnabled() && this.account.isActive())) {
                    SharedPreferences preferences = context.getSharedPreferences(
                            "phoenix_preferences", Context.MODE_PRIVATE);
                    // The counter starts at 1 and goes up each time the dialog is shown. For
                    // example, values 1 to 5 show it and store 2 to 6; from 6 on, turning an
                    // account off goes straight to the listener.
                    int dialogConfirmationCounter = preferences.getInt("toggle_account_dialog_confirmation_counter", 1);

                    // If disabling the account for the first 5 times, need to show confirmation dialog.
                    if (dialogConfirmationCounter <= 5 && !isChecked) {
                        // Captured now because the dialog's confirm button runs later.
                        int disableAccountPosition = getAdapterPosition();
                        String title = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_title);
                        String desc = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_desc);
                        String button = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_button);
                        String cancel = context.getResources().getString(R.string.phoenix_cancel);
                        final Dialog disableAccountDialog = new Dialog(context);
                        DialogHelper.showTwoButtonDialog(disableAccountDialog, title, desc, button, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Assumes the row is inside a ManageAccountsActivity; while that
                                // activity is finishing, the button does nothing.
                                if (!((ManageAccountsActivity) context).isFinishing()) {
                                    disableAccountDialog.dismiss();
                                    listener.onToggleAccount(disableAccountPosition, account, afterToggle);
                                }
                            }
                        }, cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!((ManageAccountsActivity) context).isFinishing()) {
                                    disableAccountDialog.dismiss();
                                    // Turns the switch back on; that matches the account's state,
                                    // so onCheckedChanged takes no toggle action.
                                    stateToggle.setChecked(true);
                                    setItemEnabled(stateToggle.isChecked());
                                    TelemetryHelper.getInstance();
                                    TelemetryHelper.sendStandardEvent("phnx_manage_accounts_toggle_off_cancel", null);
                                }
                            }
                        });
                        // The dialog cannot be dismissed by back or outside touches, so the user
                        // must pick one of its two buttons.
                        disableAccountDialog.setCancelable(false);
                        disableAccountDialog.setCanceledOnTouchOutside(false);
                        disableAccountDialog.show();
                        preferences.edit().putInt("toggle_account_dialog_confirmation_counter", ++dialogConfirmationCounter).apply();
                    } else {
                        listener.onToggleAccount(getAdapterPosition(), account, afterToggle);
                    }

                    // Sets the row's look from the new switch value right away, before the toggle
                    // finishes; a cancelled dialog sets it back to enabled.
                    setItemEnabled(isChecked);
                }
            }
        }

        /**
         * Posts its UI work to the main looper, so the runnable may be called from any thread.
         */
        private void postToggleCompletion(boolean isChecked) {
            if (!isChecked) {
                TelemetryHelper.getInstance();
                TelemetryHelper.sendStandardEvent("phnx_manage_accounts_toggle_off_success", null);
                new Handler(Looper.getMainLooper()).post(() -> showDisableSnackbar());
            }
            // Sets the switch from the account's current state, so a toggle that did not change
            // the account sets the switch back.
            new Handler(Looper.getMainLooper()).post(() -> refreshToggleState());
        }

        private void showDisableSnackbar() {
            currentAccountTick.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(
                    coordinatorLayout,
                    R.string.phoenix_manage_accounts_disable_message, Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackground(itemView.getContext().getResources().getDrawable(R.drawable.phoenix_disable_account_snackbar_bg_));
            snackbar.show();
        }

        private void refreshToggleState() {
            // This setChecked re-enters onCheckedChanged, which acts only if the value differs
            // from the account's enabled state: the same state, enabled and active, is set here.
            stateToggle.setChecked(account.isSessionEnabled() && account.isActive());
            updateContentDescriptions();
        }

        /**
         * The switch and row descriptions use the "username" user data and report enabled only
         * when the session is enabled and the account is active.
         */
        private void updateContentDescriptions() {
            final String toggleDesc = account.getUserData("username");

            stateToggle.setContentDescription(itemView.getContext().getString(R.string.phoenix_accessibility_account_switch_in_manage_account,
                    toggleDesc));

            if (account.isSessionEnabled() && account.isActive()) {
                itemView.setContentDescription(toggleDesc + " " + itemView.getContext().getString(R.string.phoenix_accessibility_account_enabled));
            } else {
                itemView.setContentDescription(toggleDesc + " " + itemView.getContext().getString(R.string.phoenix_accessibility_account_disabled));
            }
        }

        /**
         * Dims the names, photo and info button, and makes the info button unusable when disabled.
         */
        final void setItemEnabled(boolean enabled) {
            float alpha = enabled ? 1.0f : 0.5f;
            displayNameView.setAlpha(alpha);
            profileImageView.setAlpha(alpha);
            usernameView.setAlpha(alpha);
            infoButton.setAlpha(alpha);
            infoButton.setEnabled(enabled);
        }
    }

    /**
     * Holds the header's text view, filled in by onBindViewHolder.
     */
    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerText = itemView.findViewById(R.id.account_manage_accounts_header);
        }
    }
}
