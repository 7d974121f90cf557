package com.quatador.flamingo.main

/**
 * Base class for build typed main activity.
 */
open class BaseBuildTypedMainActivity: BaseMainActivity(){



}
