/*
 * Pairs an uploadKey with an uploadImg string for an image upload.
 */
package com.torretia.library.domain

class UploadImage {
    var uploadKey: String? = null
    var uploadImg: String? = null
}
