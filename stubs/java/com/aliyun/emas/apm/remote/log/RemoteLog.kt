// Stand-in for the EMAS remote log (com.aliyun.emas.apm.remote.log), a server that can't be had.
package com.aliyun.emas.apm.remote.log

class ApmRemoteLogComponent

class RemoteLogOptions private constructor(val remoteLogFileMaxSize: Int) {
    class Builder {
        private var maxSize = 0

        /** In KB. */
        fun setRemoteLogFileMaxSize(kb: Int) = apply { maxSize = kb }

        fun build() = RemoteLogOptions(maxSize)
    }
}
