/*
 * Maps the JSON key "Redeem" under data to a Redeem object.
 */
package com.quatador.flamingo.repositories.points.remote

import com.google.gson.annotations.SerializedName

data class RedeemData(@SerializedName("Redeem")
                      val redeem: Redeem)
