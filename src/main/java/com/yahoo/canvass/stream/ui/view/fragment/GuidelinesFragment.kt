/*
 * Builds two bulleted lists from string resources for the guidelines screen: best practices from
 * two lines and violations from six. Each item is appended after a newline separator. A BulletSpan
 * then runs from that item's start offset to the builder's current length, so each bullet covers
 * exactly one paragraph. Violations 3 and 4 also get bold text from their first period to their
 * end.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.canvass.R
import kotlinx.android.synthetic.main.canvass_fragment_guidelines.*

class GuidelinesFragment : BaseFragment() {
    // Inflates the guidelines layout without attaching it to the container.
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.canvass_fragment_guidelines, container, false)

    // The text is built here because the synthetic TextViews exist only after onCreateView; the
    // status bar and the action bar title are set first.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyStatusBarColor()
        setupActionBar(getString(R.string.canvass_guideline_title))

        //Setup Best Practices
        val practicesTextBuilder = SpannableStringBuilder(getString(R.string.canvass_best_practices_text_line_1))
        // Each start offset is recorded right before its item is appended, so the span begins at
        // the new item. For example, a first line of length 10 plus the newline puts practiceStart
        // at 11.
        var practiceStart = 0
        // The int argument is the gap width between bullet and text. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text appended at the end from being absorbed into this bullet's span.
        practicesTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), practiceStart,
            practicesTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        practicesTextBuilder.append("\n");
        practiceStart = practicesTextBuilder.length;
        practicesTextBuilder.append(getString(R.string.canvass_best_practices_text_line_2));
        practicesTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), practiceStart,
            practicesTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The SPANNABLE buffer type keeps the text as a Spannable, so the bullet spans render.
        guideline_practices_text.setText(practicesTextBuilder, TextView.BufferType.SPANNABLE)

        //Setup Violations
        var violationStart = 0
        val violationsTextBuilder = SpannableStringBuilder(getString(R.string.canvass_violation_1))
        violationsTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), violationStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Start a new section.
        violationsTextBuilder.append("\n");
        violationStart = violationsTextBuilder.length;
        violationsTextBuilder.append(getString(R.string.canvass_violation_2));
        violationsTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), violationStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Start a new section.
        violationsTextBuilder.append("\n");
        violationStart = violationsTextBuilder.length;
        val section3 = getString(R.string.canvass_violation_3);
        // Computed before appending, while the builder's length is still the section's start
        // offset. For a section "ab.cd" appended at offset 40, bold begins at 42 and covers ".cd".
        // If the string has no period, indexOf gives -1 and the bold starts one character earlier,
        // at the preceding newline.
        val violation3KeywordStart = violationsTextBuilder.length + section3.indexOf(".");
        violationsTextBuilder.append(section3);
        violationsTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), violationStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Make the text from the first period on bold.
        violationsTextBuilder.setSpan(StyleSpan(Typeface.BOLD), violation3KeywordStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Start a new section.
        violationsTextBuilder.append("\n");
        violationStart = violationsTextBuilder.length;
        val section4 = getString(R.string.canvass_violation_4);
        // Uses the same offset arithmetic as violation 3.
        val violation4KeywordStart = violationsTextBuilder.length + section4.indexOf(".");
        violationsTextBuilder.append(section4);
        violationsTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), violationStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Make the text from the first period on bold.
        violationsTextBuilder.setSpan(StyleSpan(Typeface.BOLD), violation4KeywordStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Start a new section.
        violationsTextBuilder.append("\n");
        violationStart = violationsTextBuilder.length;
        violationsTextBuilder.append(getString(R.string.canvass_violation_5));
        violationsTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), violationStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Start a new section.
        violationsTextBuilder.append("\n");
        violationStart = violationsTextBuilder.length;
        violationsTextBuilder.append(getString(R.string.canvass_violation_6));
        violationsTextBuilder.setSpan(BulletSpan(resources.getDimensionPixelSize(
            R.dimen.canvass_comments_margin)), violationStart,
            violationsTextBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val guideLineVoilations = guideline_violations_text
        // Assigned with the default buffer type; the spans set on the builder still render.
        guideLineVoilations.text = violationsTextBuilder
    }
}
