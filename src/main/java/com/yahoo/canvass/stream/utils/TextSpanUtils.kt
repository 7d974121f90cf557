/*
 * Finds and styles hashtags, cashtags and mentions in message text. extractTags and
 * stripTagPrefixes produce plain tag names from text plus caller-supplied lists. highlightTags
 * scans text with isTagStart and turns each qualifying "#" word into a coloured, clickable span.
 * styleMentions bolds a leading mention, and htmlToPlainText strips HTML. The shared tagPattern
 * decides what counts as a tag in both extraction and highlighting.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Meta
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import java.util.StringTokenizer
import java.util.regex.Pattern

object TextSpanUtils {

    /**
     * Matches "#" followed by word characters, or "$" followed by a non-digit word character and
     * then word characters, so "$5" is not a tag but "$abc" is.
     */
    private var tagPattern = Pattern.compile("#[\\w]+|[\$][^\\d\\W][\\w]*")

    @JvmStatic
    fun extractTags(str: String,
                    tags: List<String>?,
                    tags2: List<String>?,
                    sectionTags: List<String>?): Array<String> {
        val result = ArrayList<String>()
        // Tokens split on whitespace, and only tokens starting with "#" or "$" are scanned. Found
        // tags are followed by the three caller lists in order before prefixes are removed.
        val tokenizer = StringTokenizer(str)
        while (tokenizer.hasMoreTokens()) {
            val temp = tokenizer.nextToken()
            if (temp.startsWith("#") || temp.startsWith("$")) {
                val matcher = tagPattern.matcher(temp)
                // Stops at the first match of three characters or fewer
                while (matcher.find() && matcher.group().length > 3) {
                    result.add(matcher.group())
                }
            }
        }
        tags?.let { result.addAll(it) }
        tags2?.let { result.addAll(it) }
        sectionTags?.let { result.addAll(it) }
        val strip = stripTagPrefixes(result)
        return strip.toTypedArray()
    }

    /**
     * Returns a new list of the same size in which a leading "#" or "$" is removed from each
     * entry; other entries are copied unchanged.
     */
    @JvmStatic
    fun stripTagPrefixes(tags: List<String>): ArrayList<String> {
        val stringBuilders = ArrayList<String>()

        for (i in tags.indices) {
            val b = StringBuilder(tags[i])

            if(b.isNotEmpty() && b.indexOf("#") == 0 || b.indexOf("\$") == 0){
                b.deleteCharAt(0)
            }
            stringBuilders.add(b.toString())
        }

        return stringBuilders
    }

    /**
     * Copies str character by character. At each tag start it takes the run up to the next space
     * or newline. Only runs longer than three characters that fully match tagPattern are coloured
     * and made clickable, such as "#news" but not "#ab" or "#a.b". The click passes the whole run,
     * "#" included, to onUserClicked.
     */
    @JvmStatic
    fun highlightTags(context: Context, str: String, actions: MessageActions?): SpannableStringBuilder {
        val ret = SpannableStringBuilder()
        var i = 0
        while (i < str.length) {
            if (isTagStart(str, i)) {
                var j = i
                while (j < str.length && str[j] != ' ' && str[j] != '\n') {
                    ++j
                }

                val s = str.substring(i, j)
                val spannableString = SpannableString(s)
                if(j - i > 3 && tagPattern.matcher(spannableString).matches()){
                    spannableString.setSpan(ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.canvass_tag_text_highlight_color)),
                        0,
                        spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(object: ClickableSpan() {
                        override fun onClick(v: View) {
                            actions?.onUserClicked(s)
                        }

                        // Keeps the clickable tag from being underlined.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                ret.append(spannableString)
                // Set one before j because the loop's increment follows, so scanning resumes at
                // the space or newline that ended the tag.
                i = j - 1
            } else {
                ret.append(str[i])
            }
            ++i
        }

        return ret
    }

    /**
     * A "#" counts as a tag start only at the beginning of the string or right after a space or
     * newline; out-of-range indexes give false.
     */
    @JvmStatic
    fun isTagStart(str: String, index: Int): Boolean {
        if (index < 0 || index >= str.length || str[index] != '#') return false
        if (index != 0) {
            if (str[index - 1] != ' ' && str[index - 1] != '\n') return false
        }
        return true
    }


    /**
     * Bolds the leading mention of the message if its label, following the "@", matches one of the
     * mentions in the meta; otherwise returns the message unstyled.
     */
    @JvmStatic
    fun styleMentions(meta: Meta?, message: String): SpannableString {
        val string = SpannableString(message)

        meta ?: return string

        val mentions = meta.mentions
        if(mentions.isNullOrEmpty()) {
            return string
        }

        // Later matching mentions override earlier ones, so the bold length comes from the last
        // nickname that fits.
        var start = 0
        for (mention in mentions){
            val label = mention.nickname

            if(label.isNullOrBlank()){
                continue
            }

            if(message.startsWith("@") && message.startsWith(label, 1)){
                // Covers the "@" plus the label, so "@sam hi" with nickname sam bolds the first 4
                // characters.
                start = label.length + 1 /** has mention. */
            }
        }

        if(start == 0){
            return string
        }

        string.setSpan(StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return string
    }

    /**
     * Convert HTML to its plain text form.
     */
    @JvmStatic
    fun htmlToPlainText(html: String?): String {
        if (html != null) {
            // Compact mode is used from API 24, and older versions fall back to the
            // single-argument form. A null input returns an empty string.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString()
            } else {
                Html.fromHtml(html).toString()
            }
        }
        return ""
    }

}
