/*
 * Feeds a RecyclerView with an account switcher: one row per account followed by action rows, or a
 * single sign-in row when the account list is empty. The current account is the entry whose user
 * name matches UsernameStore.get(context), ignoring case. Sorting puts it first, and in expanded
 * mode it renders as the active row while every other account renders as inactive. Collapsed mode
 * shows only two rows, the first sorted account and the account-key item. Sorting, view-type
 * lookups and holder creation all read the application context captured in
 * onAttachedToRecyclerView, so they work only after the adapter is attached. Clicks go to an
 * AccountSwitcherListener that is held weakly.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.resources.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountSwitcherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given by the constructor; it is replaced by a sorted copy on attach and on every
     * setAccounts call, so index 0 is the current account whenever one matches.
     */
    private List<Account2> accounts;
    /**
     * Application context taken from the RecyclerView on attach; it is null before that, so holder
     * constructors and UsernameStore lookups depend on the adapter being attached first.
     */
    private Context context;
    /**
     * ListStyle values choose between the PHOENIX and SIDEBAR layouts, the starting expanded state
     * and whether the check mark or the arrow is shown.
     */
    @IntDef(value = {
            ListStyle.PHOENIX,
            ListStyle.SIDEBAR
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface ListStyle {
        int PHOENIX = 1;
        int SIDEBAR = 2;
    }

    private int style;

    /**
     * The list is not sorted here, because the sort needs the context, which only exists once the
     * adapter is attached.
     */
    AccountSwitcherAdapter(List<Account2> accounts, int style) {
        this.accounts = accounts;
        this.style = style;
    }

    /**
     * Weak, so the adapter never keeps the listener alive; every click handler checks both the
     * reference and its target for null before calling back.
     */
    WeakReference<AccountSwitcherListener> listener;

    /**
     * When true, all accounts plus actionItemTypes are listed; when false, only the two
     * VIEW_TYPES_ACCOUNTS rows are listed.
     */
    private boolean expanded;
    private final static int TYPE_ACTIVE = 1;
    private final static int TYPE_MANAGE_ACCOUNTS = 2;
    private final static int TYPE_INACTIVE = 3;
    private final static int TYPE_MANAGE_ACCOUNTS_KEY = 4;
    private final static int TYPE_SIGNIN = 5;

    /**
     * Both visibilities are fixed per style in onAttachedToRecyclerView and applied to each bound
     * active row.
     */
    private int checkMarkVisibility;
    private int arrowVisibility;

    /**
     * View types of the rows after the account rows in expanded mode; indexed by position minus
     * the account count.
     */
    private int[] actionItemTypes;

    /**
     * Single sign-in row shown when there are no accounts.
     */
    private final static int[] VIEW_TYPES_EMPTY = new int[] {TYPE_SIGNIN};
    /**
     * Collapsed layout: position 0 is the first sorted account and position 1 is the account-key
     * item.
     */
    private final static int[] VIEW_TYPES_ACCOUNTS = new int[] {TYPE_ACTIVE, TYPE_MANAGE_ACCOUNTS_KEY};

    /**
     * Stores a sorted copy rather than the caller's list, then redraws every row, because sorting
     * can move any account.
     */
    final void setAccounts(List<Account2> accounts) {
        this.accounts = sortedCopy(accounts);
        notifyDataSetChanged();
    }

    final void setListener(AccountSwitcherListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Only flips the flag; callers must notify the adapter themselves, as onArrowClicked does.
     */
    final void toggleExpanded() {
        expanded = !expanded;
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The application context is kept instead of the view's context, so the adapter does not
        // hold on to the activity.
        context = recyclerView.getContext().getApplicationContext();
        // Sorting waits until now because compareAccounts reads UsernameStore.get(context), which needs the
        // context set above.
        accounts = sortedCopy(accounts);

        // PHOENIX always opens expanded with check marks. SIDEBAR starts collapsed with an arrow,
        // unless no listed account matches UsernameStore.get(context).
        if (style == ListStyle.PHOENIX) {
            expanded = true;
            // getItemCount recomputes actionItemTypes on every call, so the value set here only
            // lasts until the next count.
            actionItemTypes = new int[] {TYPE_MANAGE_ACCOUNTS};
            arrowVisibility = View.GONE;
            checkMarkVisibility = View.VISIBLE;
        } else {
            if (isCurrentAccountUnavailable()) {
                actionItemTypes = new int[] {TYPE_MANAGE_ACCOUNTS};
                expanded = true;
            } else {
                // active element is collapsed if current account is available
                actionItemTypes = new int[] {TYPE_MANAGE_ACCOUNTS, TYPE_MANAGE_ACCOUNTS_KEY};
                expanded = false;
            }

            arrowVisibility = View.VISIBLE;
            checkMarkVisibility = View.GONE;
        }
    }

    /**
     * True when UsernameStore.get(context) is null, or when its account is not in the list; the containment
     * check uses Account2 equality.
     */
    private boolean isCurrentAccountUnavailable() {
        return !(UsernameStore.get(context) != null && accounts.contains(AccountManager2.getInstance(context)
                .getAccount(UsernameStore.get(context))));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // MANAGE_ACCOUNTS and MANAGE_ACCOUNTS_KEY inflate the same action-item layout but get
        // different holders, which set their own text, icon and click behaviour.
        switch (viewType) {
            case TYPE_ACTIVE:
                if (this.style == ListStyle.SIDEBAR) {
                    view = inflater.inflate(R.layout.phoenix_sidebar_viewholder_active, parent, false);
                } else {
                    view = inflater.inflate(R.layout.phoenix_viewholder_active, parent, false);
                }
                holder = new ActiveAccountHolder(view);
                break;
            case TYPE_MANAGE_ACCOUNTS:
                if (this.style == ListStyle.SIDEBAR) {
                    view = inflater.inflate(R.layout.phoenix_sidebar_viewholder_action_item, parent, false);
                } else {
                    view = inflater.inflate(R.layout.phoenix_viewholder_action_item, parent, false);
                }

                holder = new ManageAccountsHolder(view);
                break;
            case TYPE_MANAGE_ACCOUNTS_KEY:
                if (this.style == ListStyle.SIDEBAR) {
                    view = inflater.inflate(R.layout.phoenix_sidebar_viewholder_action_item, parent, false);
                } else {
                    view = inflater.inflate(R.layout.phoenix_viewholder_action_item, parent, false);
                }

                holder = new MenuItemHolder(view);
                break;
            case TYPE_INACTIVE:
                if (this.style == ListStyle.SIDEBAR) {
                    view = inflater.inflate(R.layout.phoenix_sidebar_viewholder_inactive, parent, false);
                } else {
                    view = inflater.inflate(R.layout.phoenix_viewholder_inactive, parent, false);
                }
                holder = new InactiveAccountHolder(view);
                break;
            case TYPE_SIGNIN:
                if (this.style == ListStyle.SIDEBAR) {
                    view = inflater.inflate(R.layout.phoenix_sidebar_viewholder_signin, parent, false);
                } else {
                    view = inflater.inflate(R.layout.phoenix_viewholder_signin, parent, false);
                }
                holder = new SignInHolder(view);
                break;
            // Only the five TYPE_ constants returned by getItemViewType are accepted; any other
            // value throws.
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder's view type decides the binding, so it always agrees with what
        // getItemViewType reported for this row.
        final int viewType = holder.getItemViewType();

        if (viewType == TYPE_ACTIVE) {
            final ActiveAccountHolder activeHolder = (ActiveAccountHolder)holder;

            final Account2 account = accounts.get(position);

            // Rows with no account, an empty user name or a cleared context are left unbound, and
            // the recycled view keeps whatever it showed before.
            if (account == null || TextUtils.isEmpty(account.getUserName()) || activeHolder.contextRef.get() == null) {
                return;
            }
            activeHolder.checkMarkImage.setVisibility(checkMarkVisibility);

            activeHolder.arrowImage.setVisibility(arrowVisibility);
            activeHolder.arrowImage.setOnClickListener(activeHolder);
            activeHolder.account = account;

            final String name, email;
            email = account.getUserName();
            name = account.getFullName();

            // Name fallback is full name, then nickname, then user name. Example: empty full name
            // and nickname "Bo" shows "Bo" over the user name. With both empty, the user name
            // becomes the title and the email line is made INVISIBLE, so it still takes up its
            // space.
            activeHolder.emailText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                activeHolder.nameText.setText(name);
                activeHolder.emailText.setText(email);
            } else if (!TextUtils.isEmpty(account.getNickname())) {
                activeHolder.nameText.setText(account.getNickname());
                activeHolder.emailText.setText(email);
            } else {
                activeHolder.nameText.setText(email);
                activeHolder.emailText.setVisibility(View.INVISIBLE);
            }

            // The profile image is loaded through the shared HttpClient's client with the holder's
            // own context.
            ImageLoader.load(HttpClient.getInstance(activeHolder.contextRef.get()).client,
                    activeHolder.contextRef.get(),
                    activeHolder.account.getImageUri(), activeHolder.profileImage);

            // The names block is anchored to whichever icon is visible: the alert icon for an
            // inactive account, the arrow in SIDEBAR and the check mark in PHOENIX.
            RelativeLayout.LayoutParams namesLayoutParams =
                    (RelativeLayout.LayoutParams)activeHolder.namesLayout.getLayoutParams();

            // The row, the arrow and the alert icon all share the holder as click listener, and
            // its onClick tells them apart by view.
            activeHolder.itemView.setOnClickListener(activeHolder);
            activeHolder.itemView.setContentDescription(account.getUserName() +","+activeHolder.itemView.getContext()
                    .getString(R.string.phoenix_accessibility_select_account));

            // Rotates the arrow to match the current expanded flag each time the row is rebound.
            activeHolder.animateArrow();

            if (!account.isActive()) {
                activeHolder.alertImage.setVisibility(View.VISIBLE);
                namesLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_alert);
            } else {
                if (this.style == ListStyle.SIDEBAR) {
                    activeHolder.alertImage.setVisibility(View.GONE);
                    namesLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_arrow);
                } else {
                    activeHolder.alertImage.setVisibility(View.GONE);
                    namesLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_check_mark);
                }

            }
            activeHolder.alertImage.setOnClickListener(activeHolder);
        } else if (viewType == TYPE_MANAGE_ACCOUNTS_KEY) {
            MenuItemHolder menuItemHolder = (MenuItemHolder)holder;
            // The key row always binds accounts.get(0), which after sorting is the current account
            // when one matches.
            Account2 account = accounts.get(0);
            menuItemHolder.account = account;
        } else if (viewType == TYPE_INACTIVE) {
            final InactiveAccountHolder inactiveHolder = (InactiveAccountHolder)holder;

            final Account2 account = accounts.get(position);

            if (account == null || TextUtils.isEmpty(account.getUserName()) || inactiveHolder.contextRef.get() == null) {
                return;
            }
            inactiveHolder.account = account;

            String name, email;
            email = account.getUserName();
            name = account.getFullName();

            inactiveHolder.emailText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                inactiveHolder.nameText.setText(name);
                inactiveHolder.emailText.setText(email);
            } else if (!TextUtils.isEmpty(account.getNickname())) {
                inactiveHolder.nameText.setText(account.getNickname());
                inactiveHolder.emailText.setText(email);
            } else {
                inactiveHolder.nameText.setText(email);
                inactiveHolder.emailText.setVisibility(View.INVISIBLE);
            }

            ImageLoader.load(HttpClient.getInstance(inactiveHolder.contextRef.get()).client,
                    inactiveHolder.contextRef.get(),
                    inactiveHolder.account.getImageUri(), inactiveHolder.profileImage);

            inactiveHolder.itemView.setOnClickListener(inactiveHolder);
            inactiveHolder.itemView.setContentDescription(account.getUserName() +","+inactiveHolder.itemView.getContext()
                    .getString(R.string.phoenix_accessibility_select_account));

            final RelativeLayout.LayoutParams namesLayoutParams =
                    (RelativeLayout.LayoutParams)inactiveHolder.namesLayout.getLayoutParams();
            if (!account.isActive()) {
                inactiveHolder.alertImage.setVisibility(View.VISIBLE);
                namesLayoutParams.addRule(RelativeLayout.START_OF, R.id.account_alert);
            } else {
                inactiveHolder.alertImage.setVisibility(View.GONE);
                namesLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.inactive_account_holder);
            }
            inactiveHolder.alertImage.setOnClickListener(inactiveHolder);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (accounts.size() > 0) {
            if (expanded) {
                final int size = accounts.size();

                if (position < size) {
                    // Only the account whose user name equals UsernameStore.get(context), ignoring case, is
                    // TYPE_ACTIVE. Every other account row is TYPE_INACTIVE.
                    if (!(UsernameStore.get(context) != null && UsernameStore.get(context)
                            .equalsIgnoreCase(accounts.get(position).getUserName()))) {
                        return TYPE_INACTIVE;
                    }
                    return TYPE_ACTIVE;
                } else {
                    // Example: with 3 accounts and a current account present, actionItemTypes is
                    // {MANAGE_ACCOUNTS, MANAGE_ACCOUNTS_KEY}, so position 3 is MANAGE_ACCOUNTS and
                    // position 4 is MANAGE_ACCOUNTS_KEY.
                    return actionItemTypes[position - size];
                }
            } else {
                // Collapsed mode has exactly two positions, matching getItemCount.
                return VIEW_TYPES_ACCOUNTS[position];
            }
        }
        // With no accounts, getItemCount returns 1, so only position 0 reaches this line.
        return VIEW_TYPES_EMPTY[position];
    }

    @Override
    public final int getItemCount() {
        if (accounts.size() > 0) {
            // actionItemTypes is rebuilt on each count, so the key row disappears once the stored
            // user name stops matching a listed account.
            if (isCurrentAccountUnavailable()) {
                actionItemTypes = new int[] {TYPE_MANAGE_ACCOUNTS};
            } else {
                actionItemTypes = new int[] {TYPE_MANAGE_ACCOUNTS, TYPE_MANAGE_ACCOUNTS_KEY};
            }

            // Example: 3 accounts with a current account expanded gives 3 + 2 = 5 rows; collapsed
            // always gives 2.
            if (expanded) {
                return accounts.size() + actionItemTypes.length;
            } else {
                return VIEW_TYPES_ACCOUNTS.length;
            }

        } else {
            return VIEW_TYPES_EMPTY.length;
        }
    }

    @VisibleForTesting
    private List<Account2> sortedCopy(List<Account2> accounts) {
        // The sort runs on a new ArrayList, so the caller's list keeps its order.
        ArrayList<Account2> sortedList = new ArrayList<>(accounts);
        if (accounts.size() > 0) {
            Collections.sort(sortedList, (account1, account2)
                    -> compareAccounts(account1, account2));
        }
        return sortedList;
    }

    /**
     * The account matching UsernameStore.get(context) sorts first. Null user names come before non-null ones,
     * and the rest compare ignoring case. Example: current "bob", input [Alice, null, bob], result
     * [bob, null, Alice].
     */
    private int compareAccounts(Account2 lhs, Account2 rhs) {
        if (isCurrentAccount(lhs)) {
            return - 1;
        } else if (isCurrentAccount(rhs)) {
            return 1;
        }

        if (lhs.getUserName() == null && rhs.getUserName() != null) {
            return -1;
        }

        if (lhs.getUserName() != null && rhs.getUserName() == null) {
            return 1;
        }

        if (lhs.getUserName() == null && rhs.getUserName() == null) {
            return 0;
        }

        return lhs.getUserName().compareToIgnoreCase(rhs.getUserName());
    }

    private boolean isCurrentAccount(@NonNull Account2 account) {
        final String rosG2UserId = UsernameStore.get(context);
        // With no stored user name, no account counts as current and the sort falls back to
        // user-name order.
        if (rosG2UserId == null)
            return false;
        return rosG2UserId.equalsIgnoreCase(account.getUserName());
    }

    /**
     * Holds one active-account row. Its click handler can sign in, select the account, or expand
     * and collapse the list.
     */
    class ActiveAccountHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @VisibleForTesting
        Account2 account;

        /**
         * Weak reference to the row's own context; binding stops early when it has been cleared.
         */
        WeakReference<Context> contextRef;

        final TextView nameText;
        final TextView emailText;
        final ImageView profileImage;
        final ImageView checkMarkImage;
        final ImageView arrowImage;
        View itemView;
        final TextView infoText;
        final ImageView alertImage;

        LinearLayout namesLayout;

        ActiveAccountHolder(View itemView) {
            super(itemView);
            contextRef = new WeakReference<>(itemView.getContext());
            nameText = itemView.findViewById(R.id.account_name);
            emailText = itemView.findViewById(R.id.account_email);
            profileImage = itemView.findViewById(R.id.account_profile_image);
            checkMarkImage = itemView.findViewById(R.id.account_check_mark);
            arrowImage = itemView.findViewById(R.id.account_arrow);
            this.itemView = itemView;
            infoText = itemView.findViewById(R.id.account_info);
            alertImage = itemView.findViewById(R.id.account_alert);
            namesLayout = itemView.findViewById(R.id.account_names);

            // Only the info text gets its listener here; the row, the arrow and the alert icon are
            // wired during binding.
            infoText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: the arrow always toggles; otherwise an inactive account asks
            // for sign-in; otherwise the info text selects the account; and a tap on the row
            // itself toggles only in SIDEBAR.
            if (v == arrowImage) {
                onArrowClicked();
            } else if (!account.isActive()) {
                if (listener != null && listener.get() != null) {
                    listener.get().onAccountSignIn(account.getUserName());
                }
            } else if (v == infoText) {
                if (listener != null && listener.get() != null) {
                    listener.get().onAccountSelected(account);
                }
            } else if (style == ListStyle.SIDEBAR &&
                    v == itemView) {
                onArrowClicked();
            }
        }

        /**
         * Flips the mode, redraws every row because the row count changes, then animates the arrow
         * toward the new state.
         */
        private void onArrowClicked() {
            toggleExpanded();
            notifyDataSetChanged();
            animateArrow();
        }

        /**
         * Expanded turns the arrow from 0 to 180 degrees and collapsed turns it from 180 to 360.
         * One 200 ms animator is made lazily and then reused with new values.
         */
        void animateArrow() {
            float fromDegrees = 180f;
            float toDegrees = 360f;
            if (expanded) {
                fromDegrees = 0f;
                toDegrees = 180f;
            }
            if (arrowAnimator == null) {
                arrowAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", fromDegrees, toDegrees);
                arrowAnimator.setDuration(200);
            } else {
                arrowAnimator.setFloatValues(fromDegrees, toDegrees);
            }
            arrowAnimator.start();
        }

        private ObjectAnimator arrowAnimator;
    }

    /**
     * Holds a non-current account row; a tap either asks for sign-in or makes that account
     * current.
     */
    class InactiveAccountHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @VisibleForTesting
        Account2 account;

        WeakReference<Context> contextRef;

        final TextView nameText;
        final TextView emailText;
        final ImageView profileImage;
        final ImageView alertImage;

        LinearLayout namesLayout;

        View itemView;

        InactiveAccountHolder(View itemView) {
            super(itemView);
            contextRef = new WeakReference<>(itemView.getContext());
            nameText = itemView.findViewById(R.id.account_name);
            emailText = itemView.findViewById(R.id.account_email);
            profileImage = itemView.findViewById(R.id.account_profile_image);
            alertImage = itemView.findViewById(R.id.account_alert);
            namesLayout = itemView.findViewById(R.id.account_names);
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer bound to a known adapter position, so
            // switching is skipped.
            final int rowPosition = getAdapterPosition();

            if (!account.isActive()) {
                if (listener != null && listener.get() != null) {
                    listener.get().onAccountSignIn(account.getUserName());
                }
            } else {
                if (rowPosition != RecyclerView.NO_POSITION) {
                    // Takes the user name from the list at the row's position, stores it as the
                    // current account, then re-sorts so that account moves to the top.
                    UsernameStore.set(contextRef.get(), accounts.get(rowPosition).getUserName());
                    actionItemTypes = new int[] {TYPE_MANAGE_ACCOUNTS, TYPE_MANAGE_ACCOUNTS_KEY};
                    // setAccounts re-sorts and notifies, so every row is rebound with its new
                    // active or inactive type.
                    setAccounts(accounts);

                    if (listener != null && listener.get() != null) {
                        listener.get().onAccountsChanged();
                    }
                }
            }
        }
    }

    /**
     * Account-key action row; it is bound to the first sorted account by onBindViewHolder.
     */
    class MenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Account2 account;

        MenuItemHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.yahoo_account_txt_menu_item);
            // Reads the adapter's context field, so it needs the adapter to be attached already.
            textView.setText(context.getString(R.string.phoenix_account_key));

            ImageView accountIcon = itemView.findViewById(R.id.yahoo_account_img_icon);
            accountIcon.setImageResource(R.drawable.phoenix_account_key_icon);

            itemView.setOnClickListener(this);

            View v = itemView.findViewById(R.id.yahoo_account_divider_bottom);

            TypedValue dividerColor = new TypedValue();
            accountIcon.getContext().getTheme()
                    .resolveAttribute(R.attr.phoenixSwitcherDividerColor, dividerColor, true);

            // PHOENIX hides the bottom divider; SIDEBAR tints it with the theme's
            // phoenixSwitcherDividerColor, but only when its background is a ColorDrawable.
            if (style == ListStyle.PHOENIX) {
                v.setVisibility(View.GONE);
            } else {
                Drawable drawable = v.getBackground();
                if (drawable instanceof ColorDrawable) {
                    ((ColorDrawable) drawable).setColorFilter(dividerColor.data, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null && listener.get() != null) {
                // An inactive first account asks for sign-in, and an active one is reported as
                // activated.
                if (!account.isActive()) {
                    listener.get().onAccountSignIn(account.getUserName());
                } else {
                    listener.get().onAccountActivated(account);
                }
            }
        }
    }

    /**
     * Manage-accounts action row; unlike the key row, it tints its divider in both styles.
     */
    class ManageAccountsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ManageAccountsHolder(View view) {
            super(view);
            TextView textView = view.findViewById(R.id.yahoo_account_txt_menu_item);
            textView.setText(context.getString(R.string.phoenix_manage_accounts));

            ImageView accountIcon = view.findViewById(R.id.yahoo_account_img_icon);
            accountIcon.setImageResource(R.drawable.phoenix_manage_account_icon);

            view.setOnClickListener(this);

            TypedValue dividerColor = new TypedValue();
            accountIcon.getContext().getTheme()
                    .resolveAttribute(R.attr.phoenixSwitcherDividerColor, dividerColor, true);

            View v = view.findViewById(R.id.yahoo_account_divider_bottom);
            Drawable drawable = v.getBackground();
            if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColorFilter(dividerColor.data, PorterDuff.Mode.SRC_ATOP);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null && listener.get() != null) {
                listener.get().onManageAccounts();
            }
        }
    }

    class SignInHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView signInText;

        SignInHolder(View itemView) {
            super(itemView);
            signInText = itemView.findViewById(R.id.account_sign_in);
            String signIn = context.getString(R.string.phoenix_sign_in);
            String signUp = context.getString(R.string.phoenix_sign_up);

            // Shows both labels joined by " / " and gives screen readers the two labels separated
            // by a space.
            signInText.setText(String.format("%1$s / %2$s", signIn, signUp));
            signInText.setContentDescription(signIn + " " + signUp);

            signInText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && listener.get() != null) {
                listener.get().onSignIn();
            }
        }
    }
}
