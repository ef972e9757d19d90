/*
 * Holds a downloadable file's url, name, type, size, id and kpPoints.
 */
package com.torretia.library.domain

class DownloadFile {
    var url: String? = null
    var name: String? = null
    var fileType: String? = null
    var kpPoints: Double = 0.toDouble()
    var fileId: String? = null
    var size: String? = null
}
