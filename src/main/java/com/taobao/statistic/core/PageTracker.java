/*
 * Tracks page navigation, referers, the user account, the session id, free-form key values and
 * per-page visit times for the statistics engine. Entering a page goes through onPageEnter: the
 * current URL becomes the referer, the current page moves into the previous-page fields, and a
 * PageTiming is stamped. Leave and completion calls only set bits in eventFlags and the pending
 * flag. Foreground time is built up by onBackground and onForeground, which read the engine's
 * foreground flags at the moment they are called. The maps are shared by the page methods: a page
 * must already be stored by name before it can be marked pending or completed.
 */
package com.taobao.statistic.core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.garnevio.android.utils.HashUtils;
import org.garnevio.android.utils.StringUtils;

public class PageTracker {

	private StatisticCoreEngine sdk = null;
	private String sessionId = "";
	private boolean initialized = false;
	/**
	 * Set by markPendingPage and cleared each time a page is set or recorded.
	 */
	private boolean hasPendingEvent = false;
	/**
	 * False until the first setCurrentPage, so the first page leaves the previous-page fields at
	 * their initial placeholders.
	 */
	private boolean hasLastPage = false;
	private boolean hasLastReferer = false;
	private long foregroundDuration = 0;
	private long resumeTime = System.currentTimeMillis();
	private long lastTime = System.currentTimeMillis();
	private String userAccount = "-";
	private String userTag = "-";
	private String previousReferer = "-";
	private String referer = "-";
	private String currentPageUrl = "-";
	private String currentPageName = "";
	private String previousPageUrl = "-";
	private String previousPageName = "";
	private String lastPageName = "";
	/**
	 * Bits for the current page: setCurrentPage resets it to 1, recordPageEvent adds 2,
	 * markPendingPage adds 4 and markCompletedPage adds 8.
	 */
	private int eventFlags = 0;
	private boolean currentPageLeft = false;
	private String lastControlName = "";
	/**
	 * Key to string value, written by putKvs and read by buildKvPairs.
	 */
	private Hashtable kvs = new Hashtable();
	/**
	 * Key to an ArrayList of strings, kept by addKeyedValues and removeKeyedValues.
	 */
	private Hashtable keyedLists = new Hashtable();
	/**
	 * Page name to URL. markPendingPage and markCompletedPage accept only names found here.
	 */
	private Hashtable pageUrls = new Hashtable();
	/**
	 * Page name to PageTiming, created on the first recordPageEvent for that name.
	 */
	private Hashtable pageTimings = new Hashtable();

	public PageTracker(StatisticCoreEngine sdk) {
		this.sdk = sdk;
		this.lastTime = this.resumeTime = System.currentTimeMillis();
	}

	/**
	 * The device IMEI and IMSI are combined with the current time and a random long, so two calls
	 * on one device give different inputs to the hash.
	 */
	private void generateSessionId() {
		Random random = new Random();
		this.sessionId = HashUtils.hash(sdk.getDevice().getImei()
				+ sdk.getDevice().getImsi() + System.currentTimeMillis()
				+ random.nextLong());
	}

	/**
	 * The old current page becomes the previous page only from the second call on. Resetting
	 * eventFlags to 1 drops the bits left by the page before, and the pending flag is cleared as
	 * well.
	 */
	public void setCurrentPage(String pageName, String pageUrl) {
		if (this.pageUrls.containsKey(pageName)) {
			this.pageUrls.remove(pageName);
		}
		this.pageUrls.put(pageName, pageUrl);
		if (this.hasLastPage) {
			this.previousPageUrl = this.currentPageUrl;
			this.previousPageName = this.currentPageName;
		} else {
			this.hasLastPage = true;
		}
		this.currentPageName = pageName;
		this.currentPageUrl = pageUrl;
		this.lastPageName = pageName;
		this.hasPendingEvent = false;
		this.eventFlags = 1;
	}

	/**
	 * Returns one "key=value" entry per input key at the same index. Empty keys leave a null slot,
	 * a key with no stored value gives "key=null", and a null array returns null. Example: keys
	 * {"a", "", "b"} with only a=1 stored give {"a=1", null, "b=null"}.
	 */
	public String[] buildKvPairs(String[] keys) {
		String[] kvpairs = null;
		if (keys != null) {
			int index = 0;
			kvpairs = new String[keys.length];
			String[] keyArray = keys;
			int i = keyArray.length;
			for (int j = 0; j < i; j++) {
				String key = keyArray[j];
				if (!StringUtils.isEmpty(key)) {
					kvpairs[index] = (key + "=" + (String) this.kvs.get(key));
				}
				index++;
			}
		}
		return kvpairs;
	}

	public String getCurrentPageUrl() {
		return this.currentPageUrl;
	}

	public String getReferer() {
		return this.referer;
	}

	public String getCurrentPageName() {
		return this.currentPageName;
	}

	public String getUserAccount() {
		return this.userAccount;
	}

	public String getUserTag() {
		return this.userTag;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	/**
	 * Milliseconds since lastTime, which onBackground, onForeground and reset set. A negative gap,
	 * or one over 86,400,000 ms (one day), returns 0.
	 */
	public long getElapsedSinceLastTime() {
		Long elapsed = Long.valueOf(System.currentTimeMillis() - this.lastTime);
		return (elapsed.longValue() < 0L)
				|| (elapsed.longValue() > 86400000L) ? 0L
				: elapsed.longValue();
	}

	/**
	 * Until the app is marked in the background, the time since resumeTime is added to the running
	 * total for the result only, so repeated calls do not count the same span again. Totals over one
	 * day or below zero return 0.
	 */
	public long getForegroundDuration() {
		long duration = this.foregroundDuration;
		if (!sdk.getSdkConfig().isAppInBackground()) {
			duration += System.currentTimeMillis() - resumeTime;
		}
		return (duration < 0L)
				|| (duration > 86400000L) ? 0L
				: duration;
	}

	/**
	 * The span since resumeTime is added only when the engine no longer reports foreground, so
	 * that flag has to be cleared before this is called.
	 */
	public void onBackground() {
		this.lastTime = System.currentTimeMillis();
		if (!sdk.getSdkConfig().isInForeground()) {
			this.foregroundDuration += System.currentTimeMillis()
					- this.resumeTime;
		}
	}

	public boolean hasPendingEvent() {
		return this.hasPendingEvent;
	}

	/**
	 * The foreground span restarts from now only when the engine already reports foreground.
	 * lastTime moves in either case.
	 */
	public void onForeground() {
		this.lastTime = System.currentTimeMillis();
		if (sdk.getSdkConfig().isInForeground()) {
			this.resumeTime = this.lastTime;
		}
	}

	/**
	 * Runs its steps once per tracker. reset does not clear initialized, so after a reset this
	 * call does nothing and the session id stays the same.
	 */
	public void initSession() {
		if (!this.initialized) {
			generateSessionId();
			sdk.getSdkConfig().markConfigReady();
			sdk.getTimer().flushSession();
			this.initialized = true;
		}
	}

	public String getLastPageName() {
		return this.lastPageName;
	}

	public int getEventFlags() {
		return this.eventFlags;
	}

	public String getPreviousPageUrl() {
		return this.previousPageUrl;
	}

	public String getPreviousPageKey() {
		return this.previousPageName;
	}

	public String getPreviousReferPage() {
		return this.previousReferer;
	}

	public boolean isCurrentPageLeft() {
		return this.currentPageLeft;
	}

	public String getLastControlName() {
		return this.lastControlName;
	}

	public void setLastControlName(String controlName) {
		this.lastControlName = controlName;
	}

	/**
	 * Page names are held under their page keys: the "pageName" of this tracker is the key, its
	 * "pageUrl" the name.
	 */
	public void registerPage(String pageKey, String pageName) {
		this.pageUrls.put(pageKey, pageName);
	}

	/**
	 * The page being left becomes the referer of the page entered.
	 */
	public void onPageEnter(String pageKey, String pageName) {
		// This has to run before setCurrentPage, which overwrites currentPageUrl.
		setReferer(this.currentPageUrl);
		setCurrentPage(pageKey, pageName);
		// setCurrentPage has just made currentPageUrl equal to pageName, so for a non-empty key
		// and name this adds bit 2 and eventFlags ends at 3.
		recordPageEvent(pageKey, pageName);
		this.currentPageLeft = false;
	}

	/**
	 * False for the current page when it was already left, so it is left only once.
	 */
	public boolean onPageLeave(String pageKey) {
		// A null pageKey throws here. A page other than the current one skips the once-only check
		// and goes straight to markPendingPage.
		if (pageKey.equals(this.currentPageName)) {
			if (this.currentPageLeft) {
				return false;
			}
			this.currentPageLeft = true;
		}
		return markPendingPage(pageKey);
	}

	/**
	 * Does nothing when either argument is empty. Otherwise the page becomes current. On its first
	 * visit firstActive and lastActive are both set to now; later visits move only lastActive.
	 */
	public void recordPageEvent(String pageName, String pageUrl) {
		if ((StringUtils.isEmpty(pageName)) || (StringUtils.isEmpty(pageUrl))) {
			return;
		}
		if (this.pageUrls.containsKey(pageName)) {
			this.pageUrls.remove(pageName);
		}
		// Bit 2 is set when the URL matches the one that was current before this call.
		if (pageUrl.equals(this.currentPageUrl)) {
			this.eventFlags |= 2;
		}
		this.pageUrls.put(pageName, pageUrl);
		this.currentPageUrl = pageUrl;
		this.currentPageName = pageName;
		PageTiming pageTiming = null;
		if ((this.pageTimings.containsKey(pageName))) {
			pageTiming = (PageTiming) this.pageTimings.get(pageName);
		} else {
			this.pageTimings.put(pageName, new PageTiming(this));
			pageTiming = (PageTiming) this.pageTimings.get(pageName);
		}
		if (pageTiming != null) {
			if (pageTiming.firstActive == 0L) {
				pageTiming.lastActive = (pageTiming.firstActive = System
						.currentTimeMillis());
			} else {
				pageTiming.lastActive = System.currentTimeMillis();
			}
		}
		this.hasPendingEvent = false;
	}

	/**
	 * A new key takes the values as given, duplicates included, while an existing list gains only
	 * the values it lacks. Example: add("k","a","a") gives [a, a], then add("k","a","b") gives [a,
	 * a, b].
	 */
	public void addKeyedValues(String key, String... values) {
		if ((StringUtils.isEmpty(key)) || (this.keyedLists == null)
				|| (values == null) || (values.length <= 0)) {
			return;
		}
		ArrayList list = (ArrayList) this.keyedLists.get(key);
		if (list == null) {
			list = new ArrayList();
			String[] valueArray = values;
			int i = valueArray.length;
			for (int j = 0; j < i; j++) {
				String value = valueArray[j];
				list.add(value);
			}
			this.keyedLists.put(key, list);
		} else {
			String[] valueArray = values;
			int count = valueArray.length;
			for (int k = 0; k < count; k++) {
				String value = valueArray[k];
				if (!list.contains(value)) {
					list.add(value);
				}
			}
		}
	}

	/**
	 * ArrayList.remove drops only the first match, so removing "a" from [a, a] leaves [a]. Unknown
	 * keys and empty input are ignored.
	 */
	public void removeKeyedValues(String key, String... values) {
		if ((StringUtils.isEmpty(key)) || (this.keyedLists == null)
				|| (values == null) || (values.length <= 0)
				|| (!this.keyedLists.containsKey(key))) {
			return;
		}
		ArrayList list = (ArrayList) this.keyedLists.get(key);
		if (list != null) {
			String[] valueArray = values;
			int i = valueArray.length;
			for (int j = 0; j < i; j++) {
				String value = valueArray[j];
				if (list.contains(value)) {
					list.remove(value);
				}
			}
		}
	}

	/**
	 * Returns a new array built from the list, or null for an empty key, an unknown key or an
	 * empty list.
	 */
	public String[] getKeyedValues(String key) {
		if ((StringUtils.isEmpty(key)) || (this.keyedLists == null)
				|| (!this.keyedLists.containsKey(key))) {
			return null;
		}
		ArrayList list = (ArrayList) this.keyedLists.get(key);
		if ((list != null) && (list.size() > 0)) {
			return (String[]) list.toArray(new String[list.size()]);
		}
		return null;
	}

	/**
	 * Milliseconds since the page's last recordPageEvent, floored at 0. It is also 0 for an empty
	 * or never-recorded page name.
	 */
	public long getSinceLastVisit(String pageName) {
		if ((StringUtils.isEmpty(pageName))
				|| (!this.pageTimings.containsKey(pageName))) {
			return 0L;
		}
		PageTiming pageTiming = (PageTiming) this.pageTimings.get(pageName);
		Long lastActive = pageTiming.lastActive;
		if (lastActive != null) {
			Long offset = Long.valueOf(System.currentTimeMillis()
					- lastActive.longValue());
			return offset.longValue() < 0L ? 0L : offset.longValue();
		}
		return 0L;
	}

	/**
	 * Same as getSinceLastVisit, but measured from the first recorded visit.
	 */
	public long getSinceFirstVisit(String pageName) {
		if ((StringUtils.isEmpty(pageName))
				|| (!this.pageTimings.containsKey(pageName))) {
			return 0L;
		}
		PageTiming pageTiming = (PageTiming) this.pageTimings.get(pageName);
		Long firstActive = pageTiming.firstActive;
		if (firstActive != null) {
			Long offset = Long.valueOf(System.currentTimeMillis()
					- firstActive.longValue());
			return offset.longValue() < 0L ? 0L : offset.longValue();
		}
		return 0L;
	}

	/**
	 * The pending flag is set for any stored page, while bit 4 is added only when that page is the
	 * current one.
	 */
	public boolean markPendingPage(String pageName) {
		if ((StringUtils.isEmpty(pageName))
				|| (!this.pageUrls.containsKey(pageName))) {
			return false;
		}
		if (pageName.equals(this.currentPageName)) {
			this.eventFlags |= 4;
		}
		this.hasPendingEvent = true;
		return true;
	}

	/**
	 * Same test as markPendingPage, but it adds bit 8 and leaves the pending flag alone.
	 */
	public boolean markCompletedPage(String pageName) {
		if ((StringUtils.isEmpty(pageName))
				|| (!this.pageUrls.containsKey(pageName))) {
			return false;
		}
		if (pageName.equals(this.currentPageName)) {
			this.eventFlags |= 8;
		}
		return true;
	}

	/**
	 * Returns "-" for an empty or unknown name and for a stored empty URL.
	 */
	public String getPageUrl(String pageName) {
		if ((StringUtils.isEmpty(pageName))
				|| (!this.pageUrls.containsKey(pageName))) {
			return "-";
		}
		String pageUrl = (String) this.pageUrls.get(pageName);
		return StringUtils.isEmpty(pageUrl) ? "-" : pageUrl;
	}

	/**
	 * Empty URLs are ignored. The first accepted URL leaves previousReferer at "-", and each later
	 * one shifts the old referer into it.
	 */
	public void setReferer(String url) {
		if (!StringUtils.isEmpty(url)) {
			if (this.hasLastReferer)
				this.previousReferer = this.referer;
			else {
				this.hasLastReferer = true;
			}
			this.referer = url;
		}
	}

	/**
	 * The value is turned into a string with StringUtils.asString. An empty result removes the
	 * key, so putKvs never stores an empty value.
	 */
	public void putKvs(String key, Object value) {
		if (StringUtils.isEmpty(key))
			return;
		String newValue = StringUtils.asString(value);
		if (StringUtils.isEmpty(newValue)) {
			if (this.kvs.containsKey(key))
				this.kvs.remove(key);
		} else {
			if (this.kvs.containsKey(key)) {
				this.kvs.remove(key);
			}
			this.kvs.put(key, newValue);
		}
	}

	/**
	 * Each map is cleared and then replaced with a new Hashtable. sessionId, initialized,
	 * userAccount, userTag, lastControlName and currentPageLeft are left as they are.
	 */
	public void reset() {
		this.hasPendingEvent = false;
		this.hasLastPage = false;
		this.hasLastReferer = false;
		this.foregroundDuration = 0L;
		this.lastTime = (this.resumeTime = System.currentTimeMillis());
		this.previousReferer = "-";
		this.referer = "-";
		this.currentPageUrl = "-";
		this.currentPageName = "";
		this.previousPageUrl = "-";
		this.previousPageName = "";
		this.lastPageName = "";
		this.eventFlags = 0;
		if (this.kvs != null) {
			this.kvs.clear();
		}
		this.kvs = new Hashtable();
		if (this.keyedLists != null) {
			this.keyedLists.clear();
		}
		this.keyedLists = new Hashtable();
		if (this.pageUrls != null) {
			this.pageUrls.clear();
		}
		this.pageUrls = new Hashtable();
		if (this.pageTimings != null) {
			this.pageTimings.clear();
		}
		this.pageTimings = new Hashtable();
	}

	/**
	 * Does nothing when the account is unchanged, and a null account throws. On a change, event
	 * 1008 is committed for the old account unless it was empty or "-". Then event 1007 is
	 * committed for the new account unless it is empty or "-". After that the account is stored
	 * ("-" for empty), the tag is reset and the timer session is flushed. Example: "u1" to "u2"
	 * commits 1008 with u1, then 1007 with u2.
	 */
	public void updateUserAccount(String account) {
		String lastAccount = this.userAccount;
		if (!account.equals(lastAccount)) {
			if ((StringUtils.isEmpty(account)) || (account.equals("-"))) {
				if (StringUtils.isEmpty(lastAccount)||lastAccount.equals("-")) {
				} else {
					sdk.getEventReporter().commitEvent("Page_Usertrack", 1008, lastAccount);
				}
			} else {
				if (StringUtils.isEmpty(lastAccount)|| lastAccount.equals("-")) {
				} else {
					sdk.getEventReporter().commitEvent("Page_Usertrack", 1008, lastAccount);
				}
				sdk.getEventReporter().commitEvent("Page_Usertrack", 1007, account);
			}
			this.userAccount = (StringUtils.isEmpty(account) ? "-" : account);
			this.userTag = "-";
			sdk.getTimer().flushSession();
		}
	}
}
