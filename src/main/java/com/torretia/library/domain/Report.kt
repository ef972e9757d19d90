/*
 * Holds a report's target name and id, its type and content.
 */
package com.torretia.library.domain

class Report {
    var toReportName: String? = null
    var toReportNameId: String? = null
    var reportType: String? = null
    var reportContent: String? = null

}
