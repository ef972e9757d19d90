/*
 * Holds a job resume under edit as nullable, Serializable string fields: base personal details,
 * job preferences, experience sections and ids.
 */
package com.torretia.library.bean

import java.io.Serializable

class BeanEditJobResume : Serializable {
    var headImg: String? = null
    var workExperience: String? = null
    var prjExperience: String? = null
    var eduExperience: String? = null
    var userId: String? = null
    var baseName: String? = null
    var baseMobile: String? = null
    var baseEmail: String? = null
    var baseSex: String? = null
    var baseBirthDate: String? = null
    var baseProvince: String? = null
    var baseCity: String? = null
    /**
     * Even numeric or date-like values such as work years, birth date and salary are plain
     * strings, so nothing here parses or checks them.
     */
    var baseWorkYear: String? = null
    var jobNowStatus: String? = null
    var jobProvince: String? = null
    var jobCity: String? = null
    var jobNature: String? = null
    var jobType: String? = null
    var jobSalary: String? = null
    var jobTimeJob: String? = null
    var myselfDescribe: String? = null
    var resumeId: String? = null
    var isAnonymous: String? = null
}
