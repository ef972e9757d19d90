/*
 * Reads phone-number rows from the Contacts provider once READ_CONTACTS is granted, sorts them
 * into letter groups and hands them to MailListAdapter and the side bar. The shared contacts list
 * holds the full grouped data, and every search filters against it through the adapter. Row
 * actions come back through one callback keyed by a state number. If the permission is refused,
 * only the empty-state text is shown.
 */
package com.torretia.app.activities.message

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.library.adapter.main.MailListAdapter
import com.torretia.library.adapter.main.MailListItemAdapter
import com.torretia.library.bean.BeanContact
import com.torretia.library.view.SideBar
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_mail_list.*
import java.util.Locale
import java.util.TreeMap

/**
 * The phone's contacts, grouped by the first letter of the name ("#" for names that do not start
 * with a Latin letter), with a letter side bar and a search over name and mobile. The contacts
 * are read from the device only, so every row is an unregistered contact that can be invited by
 * SMS.
 */
class MailListActivity : BaseActivity() {

    /**
     * Request code for the contacts permission; onRequestPermissionsResult ignores answers that
     * carry any other code.
     */
    private val contactsPermissionRequest = 7
    private var mAdapter: MailListAdapter? = null
    /**
     * The full unfiltered groups, one ItemsBean per letter. loadContacts rebuilds this list and
     * every search receives it, so clearing the query can bring back all rows.
     */
    private val contacts = ArrayList<BeanContact.ItemsBean>()

    override fun getContentLayoutId(): Int = R.layout.activity_mail_list

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "通讯录"
        mAdapter = MailListAdapter(this)
        mAdapter?.setListener(object : MailListItemAdapter.MailListItemListener {
            override fun operation(state: Int, account: String, name: String) {
                // state picks the action: 2 opens PersonalActivity, 3 starts a RongIM private chat
                // with account as the target id, and 4 opens CommunityPersonalActivity with
                // account as userId. Any other value does nothing.
                when (state) {
                    // Invite: an SMS to the contact's number
                    1 -> {
                        // The smsto: scheme carries the account as the number, so the contact's
                        // mobile fills in the recipient.
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$account"))
                        intent.putExtra("sms_body", "$name，邀请你一起来使用")
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No messaging app on this device; nothing to open.
                        }
                    }
                    2 -> startActivity(Intent(this@MailListActivity, PersonalActivity::class.java))
                    3 -> RongIM.getInstance().startPrivateChat(this@MailListActivity, account, name)
                    4 -> {
                        val intent = Intent(this@MailListActivity, CommunityPersonalActivity::class.java)
                        intent.putExtra("userId", account)
                        startActivity(intent)
                    }
                }
            }
        })
        mailList.adapter = mAdapter
        mailListSideBar.setOnStrSelectCallBack(object : SideBar.ISideBarSelectCallBack {
            override fun onSelectStr(index: Int, str: String) {
                // The side bar's index is used directly as the list position.
                mailList.setSelection(index)
            }
        })
        mailListSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Searches the whole contacts list rather than only the rows on screen, then
                // rebuilds the side bar from the letters the adapter returns.
                mAdapter?.let { mailListSideBar.setDataResource(it.search(s.toString(), contacts)) }
            }
        })
    }

    override fun initData() {
        super.initData()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), contactsPermissionRequest)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == contactsPermissionRequest) {
            // An empty grantResults, as when the request is cancelled, is handled like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                mailListEmpty.text = "没有读取通讯录的权限"
                mailListEmpty.visibility = View.VISIBLE
            }
        }
    }

    /** Reads every phone number of the device's contacts and shows them grouped by letter. */
    private fun loadContacts() {
        // Orders the group keys: letters compare as strings and "#" sorts last, so the keys "B",
        // "#", "A" come out as A, B, #.
        val groups = TreeMap<String, MutableList<BeanContact.ItemsBean.DataBean>>(Comparator { a, b ->
            // "#" goes after the letters
            if (a == b) 0 else if (a == "#") 1 else if (b == "#") -1 else a.compareTo(b)
        })
        // Returns one row per phone number, not per contact, so a contact with two numbers gives
        // two entries. Rows are sorted by display name, and the loop reads the columns by index 0,
        // 1, 2 in this projection order.
        val cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
        cursor?.use {
            while (it.moveToNext()) {
                // Spaces and dashes are stripped, so "138 1234-5678" becomes "13812345678"; a row
                // left with no number is skipped.
                val mobile = (it.getString(2) ?: "").replace(" ", "").replace("-", "")
                if (mobile.isEmpty()) continue
                // Without a display name, the mobile stands in as the name, which puts the entry
                // in the "#" group.
                val name = it.getString(1) ?: mobile
                // Locale.US keeps the uppercase mapping the same whatever the device locale. A
                // blank name gives an empty string, which also lands in "#". For example, "alice"
                // gives "A" and "张三" gives "#".
                val first = name.trim().take(1).uppercase(Locale.US)
                val letter = if (first.length == 1 && first[0] in 'A'..'Z') first else "#"
                val bean = BeanContact.ItemsBean.DataBean()
                bean.id = it.getInt(0)
                bean.name = name
                bean.mobile = mobile
                bean.fLetter = letter
                bean.isRegister = "0"
                bean.isConcern = "0"
                groups.getOrPut(letter) { ArrayList() }.add(bean)
            }
        }
        contacts.clear()
        for ((letter, list) in groups) {
            val item = BeanContact.ItemsBean()
            item.zm = letter
            item.data = list
            contacts.add(item)
        }
        mAdapter?.clear()
        mAdapter?.addAll(contacts)
        // The side bar letters are read from the adapter after it is filled, so they match the
        // groups it shows.
        mailListSideBar.setDataResource(mAdapter?.letters() ?: arrayOf())
        mailListEmpty.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }
}
