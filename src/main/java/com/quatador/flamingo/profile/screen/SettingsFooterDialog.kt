package com.quatador.flamingo.profile.screen

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.quatador.flamingo.config.AppSettings
import org.koin.android.ext.android.inject

/**
 * Opened from the settings footer: shows the whole footer text (the same remote config value the
 * footer shows) in a dialog with one button that closes it.
 */
class SettingsFooterDialog : DialogFragment() {

    private val appSettings: AppSettings by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(appSettings.getSettingsFooterText(getString(R.string.settings_footer_text)))
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
