// Stand-in for the EMAS memory monitor component (com.aliyun.emas.apm.mem.monitor): a marker the options list.
package com.aliyun.emas.apm.mem.monitor

class ApmMemMonitorComponent
