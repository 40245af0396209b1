/*
 * Plain holder of a web user's identity, contact and session fields; every field is nullable and
 * starts null.
 */
package com.ixnevex.fc.android.elive.pojo

class WebUser {
    var member_id: String? = null
    var head_pic: String? = null
    var member_code: String? = null
    var member_name: String? = null
    var member_nickname: String? = null
    var member_real_name: String? = null
    var mobile: String? = null
    var token: String? = null
    var device_code: String? = null
}
