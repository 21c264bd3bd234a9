package contact.select

import android.text.TextUtils
import com.github.promeg.pinyinhelper.Pinyin
import app.transfer.stats.ContactEntry
import app.transfer.stats.SelectionState
import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment

/**
 * ContactViewModel 的 loadData 协程：按首字母分组通讯录（中文取拼音首字母并加后缀 "C"，
 * 其他字符归入 "#"），生成带分组标题的列表并发射到 uiState。
 */
suspend fun ContactViewModel.loadData() {
		val loadingShown = showLoadingIfNeeded()
		// 0 when no loading was shown.
		val loadingStartMillis = if (loadingShown) System.currentTimeMillis() else 0L
		val contacts = SelectionState.contacts.items
		val groups: MutableMap<String, ArrayList<ContactEntry>> = HashMap()
		for (contact in contacts) {
			var groupKey: String
			// '#' holds contacts whose displayName is empty, or whose first char is neither a letter A
			// to Z nor Chinese. An isChinese failure counts as not Chinese.
			val isOtherGroup = TextUtils.isEmpty(contact.displayName) || contact.displayName!![0].uppercaseChar() !in 'A'..'Z' && try {
				!Pinyin.isChinese((contact.displayName!![0]))
			} catch (e: Exception) {
				true
			}
			if (isOtherGroup) {
				var hashBucket = groups["#"]
				if (hashBucket == null) {
					hashBucket = ArrayList()
					groups["#"] = hashBucket
				}
				hashBucket.add(contact)
			} else {
				groupKey = contact.displayName!![0].toString().uppercase()
				val isChinese = try {
					Pinyin.isChinese(contact.displayName!![0])
				} catch (e: Exception) {
					false
				}
				if (isChinese) {
					// 中文按拼音首字母分组，键加后缀 "C" 以区别于字母开头的联系人
					val pinyinText = try {
						val pinyin = Pinyin.toPinyin(groupKey, "")
						if (!TextUtils.isEmpty(pinyin)) {
							pinyin
						} else {
							""
						}
					} catch (e: Exception) {
						""
					}
					// Chinese keys are the pinyin initial plus "C", e.g. pinyin "zhang" gives
					// "ZC", kept apart from Latin "Z". Without a pinyin the contact goes to '#'.
					groupKey = if (pinyinText.isEmpty()) "#" else "${pinyinText[0].toString().uppercase()}C"
				}
				if (groups[groupKey] == null) {
					groups[groupKey] = ArrayList()
				}
				groups[groupKey]!!.add(contact)
			}
		}
		val contactItemArrayList = ArrayList<SelectContactFragment.ContactShowBean>()
		// 65..90 are 'A'..'Z'. Within each letter the Chinese group comes before the Latin group,
		// under one title.
		for (code in 65..90) {
			val tag = code.toChar().toString()
			val chineseList = groups[tag + "C"]
			val latinList = groups[tag]
			if (chineseList != null || latinList != null) {
				contactItemArrayList.add(SelectContactFragment.ContactShowBean(0, title = tag))
				val start = contactItemArrayList.size
				buildIndexedList(contactItemArrayList, chineseList)
				buildIndexedList(contactItemArrayList, latinList)
				val last = contactItemArrayList.size - 1
				for (index in start until contactItemArrayList.size) {
					val contactItem = contactItemArrayList[index]
					// 3 marks a lone row, 1 the first, 2 the last, 0 a middle row. Every row but
					// the last gets a bottom line.
					contactItem.showBgType = if (index == start && index == last) 3 else if (index == start) 1 else if (index == last) 2 else 0
					contactItem.showBottomLine = index < last
				}
			}
		}
		groups["#"]?.also {
			contactItemArrayList.add(SelectContactFragment.ContactShowBean(0, title = "#"))
			buildIndexedList(contactItemArrayList, it)
		}

		uiState.emit(SelectContactFragment.UiState.loadSuccess(contactItemArrayList))
		hideLoadingAfterDelay(loadingShown, loadingStartMillis)
    }
