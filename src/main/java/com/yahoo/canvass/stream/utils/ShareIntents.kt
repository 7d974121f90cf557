package com.yahoo.canvass.stream.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Parcelable

public object ShareIntents {

    public fun createShareChooser(context: Context, dialogTitle: String, text: String,
                           subject: String): Intent {

        val packageName = context.packageName
        val packageManager = context.packageManager

        // Each handler gets its own fresh intent with the same subject and text, since a component
        // is set on each target.
        val shareIntent = createShareIntent(text, subject)

        // On API 22 and below, collect the rfc822 handlers so that they are left out
        // of the direct share targets below.
        var email = Intent()
        // Stays empty on API 23 and above, so no candidate is dropped as an email handler there.
        var emailApps: MutableList<ResolveInfo> = ArrayList()
        if (Build.VERSION.SDK_INT <= 22) {
            email = createShareIntent(text, subject)
            email.type = "message/rfc822"
            emailApps = packageManager.queryIntentActivities(email, 0)
        }

        // Build one direct share target per handler of the share intent, skipping our own
        // package and activities that are also rfc822 handlers.
        val intentCandidates = packageManager.queryIntentActivities(shareIntent, 0)
        val initialIntents = ArrayList<Intent>()
        for (candidate in intentCandidates) {

            //Reject ourselves
            val pn = candidate.activityInfo.packageName
            if (packageName == pn)
                continue

            //If this handler is also a registered email app, reject it.
            val `is` = emailApps.any {
                // Matching both package and activity name keeps other activities of the same app
                // on offer.
                pn == it.activityInfo.packageName && candidate.activityInfo.name == it.activityInfo.name
            }

            if (!`is`) {
                //Create a share intent aimed at this handler
                val target = createShareIntent(text, subject)
                // Setting both component and package makes each initial intent open exactly that
                // activity.
                target.component = ComponentName(pn, candidate.activityInfo.name)
                target.setPackage(pn)
                initialIntents.add(target)
            }
        }

        val shareChooser = Intent.createChooser(email, dialogTitle)

        //Attach all the potential destinations as "initialIntents" of the chooser
        shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toTypedArray<Parcelable>())

        return shareChooser
    }

    @JvmStatic
    private fun createShareIntent(text: String, subject: String): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        return shareIntent
    }
}
