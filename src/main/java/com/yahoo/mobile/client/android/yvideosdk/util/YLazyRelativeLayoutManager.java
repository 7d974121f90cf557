package com.yahoo.mobile.client.android.yvideosdk.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * Facilitates the adding and removing of Views and maintaining the alignment chains.
 *
 */
public class YLazyRelativeLayoutManager {
    /**
     * Maps a view id to its own rules: RelativeLayout verb to anchor view id. For parent and
     * center verbs only the presence of the key is checked, never its value.
     */
    private SparseArray<SparseArray<Integer>> rules;
    /**
     * Inverse of the four directional rules in rules: anchor id to verb to the id of the view
     * pointing at it. Each anchor holds one view per verb, so if two views share an anchor and
     * verb, the later one in rules order wins.
     */
    private SparseArray<SparseArray<Integer>> backRules;

    /**
     * Resolves ids to views and reports which views are currently attached. Every chain walk skips
     * views for which isViewInLayout is false.
     */
    public interface YLazyRelativeLayoutAdapter {
        View mapIdToView(int id);
        boolean isViewInLayout(View view);
    }

    public YLazyRelativeLayoutManager(SparseArray<SparseArray<Integer>> rules) {
        setRules(rules);
    }

    /**
     * backRules is always rebuilt here so both maps stay in step. Changing the passed map later
     * without calling initBackRules leaves backRules stale.
     */
    public void setRules(SparseArray<SparseArray<Integer>> rules) {
        this.rules = rules;
        initBackRules();
    }

    /**
     * Only LEFT_OF, RIGHT_OF, ABOVE and BELOW are inverted. For example, rules {B: {RIGHT_OF: A}}
     * gives backRules {A: {RIGHT_OF: B}}.
     */
    public void initBackRules() {
        backRules = new SparseArray<>();
        for (int i = 0; i < rules.size(); i++) {
            int key = rules.keyAt(i);
            SparseArray<Integer> value = rules.get(key);
            for (int j = 0; j < value.size(); j++) {
                int rule = value.keyAt(j);
                if (rule == RelativeLayout.LEFT_OF  ||
                    rule == RelativeLayout.RIGHT_OF ||
                    rule == RelativeLayout.ABOVE    ||
                    rule == RelativeLayout.BELOW ) {
                    // The anchor id is unboxed for the SparseArray lookup, so a directional rule
                    // with a null value throws NullPointerException.
                    Integer aID = value.get(rule);
                    SparseArray<Integer> aBackRule = backRules.get(aID);
                    if (aBackRule == null) {
                        aBackRule = new SparseArray<>();
                        backRules.put(aID, aBackRule);
                    }
                    aBackRule.put(rule, key);
                }
            }
        }
    }

    /**
     * Views with no rules entry, or without RelativeLayout params, are left untouched. A view's
     * own rules are applied before the views behind it are pointed at it.
     */
    public void onViewAdded(View view, YLazyRelativeLayoutAdapter adapterReference) {
        SparseArray<Integer> viewRule = rules.get(view.getId());
        if (viewRule == null) {
            return;
        }

        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        if (!(viewParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewParams;

        // 1. Set up alignment rules for View itself
        if (viewRule != null) {
            // CENTER_IN_PARENT or CENTER_HORIZONTAL centers horizontally instead of applying directional rules
            if (viewRule.get(RelativeLayout.CENTER_IN_PARENT) != null ||
                viewRule.get(RelativeLayout.CENTER_HORIZONTAL) != null) {
                // CENTER_IN_PARENT is split per axis. Here it suppresses both horizontal
                // directional rules, and CENTER_VERTICAL is handled separately below.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                applyDirectionalRuleFor(view, RelativeLayout.RIGHT_OF, adapterReference);
                applyDirectionalRuleFor(view, RelativeLayout.LEFT_OF, adapterReference);
            }

            // CENTER_IN_PARENT or CENTER_VERTICAL centers vertically instead of applying directional rules
            if (viewRule.get(RelativeLayout.CENTER_IN_PARENT) != null ||
                viewRule.get(RelativeLayout.CENTER_VERTICAL) != null) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                applyDirectionalRuleFor(view, RelativeLayout.ABOVE, adapterReference);
                applyDirectionalRuleFor(view, RelativeLayout.BELOW, adapterReference);
            }

            // 2. Maintain alignment chain for views further up the backChain
            remapAlignmentChainPostAdd(view, RelativeLayout.RIGHT_OF, adapterReference);
            remapAlignmentChainPostAdd(view, RelativeLayout.LEFT_OF, adapterReference);
            remapAlignmentChainPostAdd(view, RelativeLayout.ABOVE, adapterReference);
            remapAlignmentChainPostAdd(view, RelativeLayout.BELOW, adapterReference);
        }
    }

    /**
     * Each view behind the removed one is re-anchored past it. It points to the next attached view
     * ahead, or to the matching parent edge if there is none.
     */
    public void onViewRemoved(View view, YLazyRelativeLayoutAdapter adapterReference) {
        // Re-build the alignment chain
        remapAlignmentChainPostRemove(view, RelativeLayout.RIGHT_OF, adapterReference);
        remapAlignmentChainPostRemove(view, RelativeLayout.LEFT_OF, adapterReference);
        remapAlignmentChainPostRemove(view, RelativeLayout.ABOVE, adapterReference);
        remapAlignmentChainPostRemove(view, RelativeLayout.BELOW, adapterReference);
    }

    /**
     * Relies on onViewAdded having checked that the view has a rules entry and RelativeLayout
     * params. Otherwise the lookup or the cast fails here.
     */
    private void applyDirectionalRuleFor(View view, int direction, YLazyRelativeLayoutAdapter adapter) {
        SparseArray<Integer> viewRule = rules.get(view.getId());
        RelativeLayout.LayoutParams viewLayoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Look out for ALIGN_PARENT_* in the required direction for the View
        int defaultParent = 0;
        // A view with nothing to its left falls back to the left edge, and so on for each
        // direction.
        if (direction == RelativeLayout.RIGHT_OF) {
            defaultParent = RelativeLayout.ALIGN_PARENT_LEFT;
        } else if (direction == RelativeLayout.LEFT_OF) {
            defaultParent = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else if (direction == RelativeLayout.BELOW) {
            defaultParent = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (direction == RelativeLayout.ABOVE) {
            defaultParent = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }

        // Check if the corresponding |ALIGN_PARENT_*| rule exist, use that
        // Else if next in chain exists check to set rule else fall through to corresponding
        // |ALIGN_PARENT_*| rule
        if (viewRule.get(defaultParent) != null) {
            // An ALIGN_PARENT_* rule on the view itself takes precedence over any anchor in that
            // direction.
            viewLayoutParam.addRule(defaultParent);
            return;
        } else if (viewRule.get(direction) == null) {
            // if |defaultParent| rule is not set and direction rule not set, return
            return;
        }

        // Search forward chain for first valid ViewID in the same direction else fall through to
        // view's alignment parent
        for (SparseArray<Integer> nextChained = viewRule; nextChained != null;) {
            // Example: C RIGHT_OF B, B RIGHT_OF A. If B is detached and A attached, C gets
            // RIGHT_OF A. If neither is attached, C gets ALIGN_PARENT_LEFT. Rules must not form a
            // cycle in one direction, or this loop never ends when no view in the cycle is
            // attached.
            Integer nextInChainAnchor = nextChained.get(direction);
            if (nextInChainAnchor == null) {
                viewLayoutParam.addRule(defaultParent);
                return;
            }
            if (adapter.isViewInLayout(adapter.mapIdToView(nextInChainAnchor))) {
                viewLayoutParam.addRule(direction, nextInChainAnchor);
                viewLayoutParam.addRule(defaultParent, 0);
                return;
            }
            // Step rules forward and scan with next ViewID
            nextChained = rules.get(nextInChainAnchor);
        }
        // Default condition - return to alignment parameter
        viewLayoutParam.addRule(defaultParent);
    }

    /**
     * Find the next valid View in the backChain of a given View's direction
     */
    @Nullable
    private View findNextAnchorInBackChain(View view, int direction, YLazyRelativeLayoutAdapter adapter) {
        // Follows backRules from the view and returns the first attached view that points at it,
        // directly or through detached views. The starting view itself is never tested. As with
        // the forward walk, cycles must not exist.
        int viewId = view.getId();
        int nextInChain = viewId;
        View nextView;
        do {
            SparseArray<Integer> viewBackRules = backRules.get(nextInChain);
            if (viewBackRules == null) {
                return null;
            }
            Integer nextInChainObject = viewBackRules.get(direction);
            if (nextInChainObject == null) {
                return null;
            }
            nextInChain = nextInChainObject;
            nextView = adapter.mapIdToView(nextInChain);
        } while (!adapter.isViewInLayout(nextView));
        return nextView;
    }

    /**
     * Find the next valid View, in a view's forward chain
     */
    @Nullable
    private View findNextAnchorInForwardChain(View view, int direction, YLazyRelativeLayoutAdapter adapter) {
        // Forward counterpart of findNextAnchorInBackChain, following rules instead of backRules.
        // Returns null when the chain ends before reaching an attached view.
        int viewId = view.getId();
        int nextInChain = viewId;
        View nextView;
        do {
            SparseArray<Integer> viewRule = rules.get(nextInChain);
            if (viewRule == null) {
                return null;
            }
            Integer nextInChainObject = viewRule.get(direction);
            if (nextInChainObject == null) {
                return null;
            }
            nextInChain = nextInChainObject;
            nextView = adapter.mapIdToView(nextInChain);
        } while (!adapter.isViewInLayout(nextView));
        return nextView;
    }

    @Nullable
    private Integer getDefaultParentRule(int direction) {
        Integer defaultParent = null;
        if (direction == RelativeLayout.RIGHT_OF) {
            defaultParent = RelativeLayout.ALIGN_PARENT_LEFT;
        } else if (direction == RelativeLayout.LEFT_OF) {
            defaultParent = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else if (direction == RelativeLayout.BELOW) {
            defaultParent = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (direction == RelativeLayout.ABOVE) {
            defaultParent = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        return defaultParent;
    }

    /**
     * The nearest attached view behind the added one is re-anchored to it, and its parent-edge
     * rule is cleared. Example: A, B RIGHT_OF A, C RIGHT_OF B. With B detached, C sits RIGHT_OF A;
     * adding B makes C RIGHT_OF B.
     */
    private void remapAlignmentChainPostAdd(View view, int direction, YLazyRelativeLayoutAdapter adapter) {
        // Get the rule to clear
        Integer defaultParent = getDefaultParentRule(direction);

        int id = view.getId();
        // Search backchain for a view
        View nextInBackChain = findNextAnchorInBackChain(view, direction, adapter);
        if (nextInBackChain != null) {
            // Point the preceding chain backwards
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextInBackChain.getLayoutParams();
            params.addRule(direction, id);
            // A value of 0 switches a RelativeLayout rule off. The parent edge would otherwise
            // compete with the new anchor on the same side.
            params.addRule(defaultParent, 0);
        }
    }

    /**
     * Mirror of remapAlignmentChainPostAdd. Example: with A, B, C chained RIGHT_OF and B removed,
     * C becomes RIGHT_OF A if A is attached, else ALIGN_PARENT_LEFT.
     */
    public void remapAlignmentChainPostRemove(View view, int direction, YLazyRelativeLayoutAdapter adapter) {
        // Get the rule to clear
        Integer defaultParent = getDefaultParentRule(direction);

        // Get the preceding View in the chain
        View nextInChain = findNextAnchorInBackChain(view, direction, adapter);
        if (nextInChain != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextInChain.getLayoutParams();
            // Find the next anchor after this View
            View nextAnchor = findNextAnchorInForwardChain(view, direction, adapter);
            if (nextAnchor != null) {
                // Reset associated |ALIGN_PARENT_*| rule and anchor to the next ViewID in chain
                params.addRule(defaultParent, 0);
                params.addRule(direction, nextAnchor.getId());
            } else {
                // Reset rule to the alignment or parent, because there is no such next anchor
                params.addRule(direction, 0);
                // Any non-zero value turns a parent-edge rule on.
                params.addRule(defaultParent, 1);
            }
        }
    }
}
