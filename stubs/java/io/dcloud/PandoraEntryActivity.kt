// Stand-in for the uni-app host's launcher activity (io.dcloud), which no registry serves.
package io.dcloud

import android.app.Activity

open class PandoraEntryActivity : Activity()
