// Stand-in for the EMAS performance component (com.aliyun.emas.apm.performance): a marker the options list.
package com.aliyun.emas.apm.performance

class ApmPerformanceComponent
