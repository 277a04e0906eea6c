/*
 * Gathers static helpers for the app: an HMAC-SHA1 request signer built on reflection and
 * percent-encoding, a ping that runs a shell command and parses its summary into PingStats,
 * readers and a timestamp writer for the default SharedPreferences, and argument checks backed by
 * a lenient '%s' formatter. An instance of the class acts as both a Gson object constructor and a
 * Firebase component factory, and the kind passed at construction picks which collection it
 * builds. The preference helpers resolve the application through AppHolder and store it there when
 * it was missing, so they need no Context argument. clampCapacity builds its error text through
 * formatMessage, which relies on lenientToString.
 */
package app.prefs.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64

import com.google.common.base.Preconditions
import com.google.common.collect.Ordering
import com.google.common.collect.SortedMultiset
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.teldadex.proxy.free.vpn.dailyvpn.data.http.BaseRequestParam

import app.vpn.account.ApiConfig

import ping.IpAddressPatterns
import ping.PingStats

import region.CountryCodes

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.URLEncoder
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.SortedSet
import java.util.TreeMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.logging.Level
import java.util.logging.Logger

import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

import util.AppHolder
import util.AppPrefs

/**
 * construct() maps kind 8 to TreeMap, 9 to LinkedTreeMap, 10 to ArrayDeque and any other value to
 * ConcurrentSkipListMap, and returns a new empty instance on every call.
 */
class ProxyUtils(@JvmField val kind: Int) : ObjectConstructor<Any>, ComponentFactory<Any> {

    /**
     * Delegates to the registrar's component lambda whatever the kind, so any instance can be
     * registered as a ComponentFactory.
     */
    override fun create(container: ComponentContainer): Any {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    override fun construct(): Any {
        return when (kind) {
            8 -> TreeMap<Any, Any>()
            9 -> LinkedTreeMap<Any, Any>()
            10 -> ArrayDeque<Any>()
            else -> ConcurrentSkipListMap<Any, Any>()
        }
    }

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmStatic
        fun createSignature(param: BaseRequestParam): String {
            val params = HashMap<String, String>()
            // declaredFields lists only the fields declared on the runtime class itself, so fields
            // inherited from a superclass are not signed.
            val fields = param.javaClass.declaredFields
            val fieldNames = Array(fields.size) { "" }
            for (i in fields.indices) {
                fieldNames[i] = fields[i].name
            }
            for (key in fieldNames) {
                if (key != "signature") {
                    var value = ""
                    try {
                        // The getter name is "get" plus the field name with its first letter
                        // capitalised, so "token" becomes getToken; if the lookup or the call
                        // throws, the value stays "", and a null result becomes the text "null"
                        // through String.valueOf.
                        val getterMethodName =
                            "get" + key.substring(0, 1).uppercase(Locale.getDefault()) + key.substring(1)
                        val getterMethod = param.javaClass.getMethod(getterMethodName)
                        value = java.lang.String.valueOf(getterMethod.invoke(param))
                    } catch (e: Exception) {
                    }
                    params[key] = value
                }
            }
            val keys = params.keys.toTypedArray()
            // Sorting the names makes the signed text independent of field order, which reflection
            // does not fix.
            Arrays.sort(keys)
            val httpMethod = "POST"
            val baseURI = "/"
            val sb = StringBuilder()
            sb.append(httpMethod)
            sb.append("&")
            sb.append(percentEncode(baseURI))
            sb.append("&")
            val sb1 = StringBuilder()
            for (key in keys) {
                // Every pair starts with '&', and substring(1) below removes the leading one.
                sb1.append("&")
                    .append(percentEncode(key))
                    .append("=")
                    .append(percentEncode(params[key]))
            }
            // The joined list is encoded a second time, so '=' and '&' show up as %3D and %26, and
            // any '%' from the first pass becomes %25.
            sb.append(percentEncode(sb1.toString().substring(1)))
            val signingKey = "YOUR_SIGNING_SECRET&"
            // Mac.getInstance returns a new Mac, so calls to this method do not share signing
            // state.
            val sha1 = Mac.getInstance("HmacSHA1")
            val secret = signingKey.toByteArray(charset("UTF-8"))
            val secretKey: SecretKey = SecretKeySpec(secret, "HmacSHA1")
            sha1.init(secretKey)
            val encodedBytes = sha1.doFinal(sb.toString().toByteArray(charset("UTF-8")))
            // Base64.DEFAULT wraps lines and ends with a newline; removing "\n" leaves one line,
            // which is 28 characters for a 20-byte SHA-1 MAC.
            return String(Base64.encode(encodedBytes, Base64.DEFAULT)).replace("\n", "")
        }

        @JvmStatic
        fun percentEncode(s: String?): String? {
            if (s == null) {
                return null
            }
            return URLEncoder.encode(s, "UTF-8")
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~")
        }

        @JvmStatic
        fun toIntClamped(value: Long): Int {
            // Saturates rather than wrapping: 3_000_000_000L gives 2147483647 and -3_000_000_000L
            // gives -2147483648.
            return (Math.min(Int.MAX_VALUE.toLong(), Math.max(Int.MIN_VALUE.toLong(), value))).toInt()
        }

        @JvmStatic
        fun saveTimestamp(key: String) {
            val now: Date = Date()
            val time: Long = now.getTime()

            // Save run time locally
            val application = AppHolder.getApplication() ?: AppHolder.currentApplication().also {
                AppHolder.setApplication(it)
            }

            // apply() queues the write, so this method returns before the value reaches disk.
            val prefs = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
            // Stored as epoch milliseconds under the given key. Read it back with
            // readLongPref, because getInt on a Long entry throws ClassCastException.
            prefs.edit()
                .putLong(key, time)
                .apply()
        }

        // Murmur3-style bit smearing of a hash code
        @JvmStatic
        fun scrambleHash(value: Int): Int {
            // Int multiplication wraps on overflow, so the result is deterministic for any input,
            // and 0 maps to 0.
            return Integer.rotateLeft(value * -0x3361d2af, 15) * 0x1b873593
        }

        @JvmStatic
        fun hashOf(any: Any?): Int {
            // Null is treated as hash 0, so hashOf(null) returns 0.
            return scrambleHash(any?.hashCode() ?: 0)
        }

        @JvmStatic
        fun throwOnFailure(result: Result<*>) {
            // A success returns without effect; a failure rethrows its stored exception unchanged.
            result.exceptionOrNull()?.let { throw it }
        }

        @JvmStatic
        fun addSuppressed(receiver: Throwable, exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when an exception is added
            // to itself, and the identity check avoids that.
            if (receiver !== exception)
                receiver.addSuppressed(exception)
        }

        @JvmStatic
        fun requireTrue(value: Boolean) {
            if (!value) throw IllegalArgumentException()
        }

        @JvmStatic
        fun checkElementsNotNull(size: Int, array: Array<Any?>) {
            // Checks only the first size slots; size must not exceed array.size.
            for (i in 0 until size) {
                if (array[i] == null) {
                    throw NullPointerException("at index $i")
                }
            }
        }

        @JvmStatic
        fun checkEntryNotNull(key: Any?, value: Any?) {
            // The key is checked first, so an entry whose key and value are both null reports
            // "null key in entry: null=null".
            if (key == null) {
                throw NullPointerException("null key in entry: null=" + value)
            } else if (value == null) {
                throw NullPointerException("null value in entry: $key=null")
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int, role: String) {
            // Zero passes; -1 with role "count" fails with IllegalArgumentException "count cannot
            // be negative but was: -1".
            require(value >= 0) { "$role cannot be negative but was: $value" }
        }

        @JvmStatic
        fun checkRemoveCalled(canRemove: Boolean) {
            // Throws IllegalStateException when canRemove is false, as happens when remove() is
            // called twice with no next() between.
            Preconditions.checkState(
                canRemove, "no calls to next() since the last call " +
                        "to remove()"
            )
        }

        @JvmStatic
        fun clampCapacity(arg: Int, min: Int): Int {
            if (min > 1073741823) {
                throw IllegalArgumentException(
                    formatMessage("min (%s) must be less than or equal to max (%s)", min, 1073741823)
                )
            }
            // 1073741823 is 2^30 - 1. With arg 5 and min 16 the result is 16; with arg
            // 2_000_000_000 and min 16 it is 1073741823.
            return Math.min(Math.max(arg, min), 1073741823)
        }

        @JvmStatic
        fun convertTime(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // TimeUnit.convert truncates toward zero and saturates at the Long limits, so 1500
            // milliseconds converts to 1 second.
            return targetUnit.toTimeUnit().convert(duration, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun createCoroutine(block: suspend () -> Any?, completion: Continuation<Any?>): Continuation<Unit> =
            block.createCoroutineUnintercepted(completion)

        @JvmStatic
        fun createCoroutineWithReceiver(block: suspend Any?.() -> Any?, receiver: Any?, completion: Continuation<Any?>): Continuation<Unit> =
            block.createCoroutineUnintercepted(receiver, completion)

        /**
         * Creates a failure result
         */
        @JvmStatic
        fun toFailure(exception: Throwable): Result<Any?> = Result.failure(exception)

        @JvmStatic
        fun daysSince(time: Long): Int {
            val now = Date().getTime()
            val ms: Long = now - time
            // Integer division truncates: a time 36 hours ago gives 1, and a time 12 hours ahead
            // gives 0. A day is counted as a fixed 86,400,000 ms.
            return (ms / (1000 * 60 * 60 * 24)).toInt()
        }

        @JvmStatic
        fun ping(address: InetAddress): PingStats {
            val pingStats = PingStats(address)
            val sb = StringBuilder()
            val runtime = Runtime.getRuntime()
            var cmd = "ping"
            var ip: String? = address.hostAddress
            // An IPv6 literal switches the command to ping6; when there is no host address, the
            // host name is used instead.
            if (ip != null) {
                if (IpAddressPatterns.IPV6_FULL.matcher(ip).matches() || IpAddressPatterns.IPV6_COMPRESSED.matcher(ip).matches()) {
                    cmd = "ping6"
                } else {
                    IpAddressPatterns.IPV4.matcher(ip).matches()
                }
            } else {
                ip = address.hostName
            }
            // Runtime.exec splits this command string on whitespace into its arguments.
            val pingProcess = runtime.exec("$cmd -c 1 -w 2 $ip")
            pingProcess.waitFor()
            val exitVal = pingProcess.exitValue()
            if (exitVal == 0) { // good ping!
                val inr = InputStreamReader(pingProcess.inputStream)
                val bufferedReader = BufferedReader(inr)
                var line: String?
                while ((bufferedReader.readLine().also { line = it }) != null) {
                    sb.append(line)
                    sb.append("\n")
                }
                var output: String = sb.toString()
                var errText: String? = null
                if (output.contains("0% packet loss")) {
                    // For a summary such as "rtt min/avg/max/mdev = 10.1/12.3/14.0/1.2 ms", the
                    // text between the markers is "10.1/12.3/14.0/1.2", and index 1 of the split,
                    // 12.3, becomes averageMs.
                    val start = output.indexOf("/mdev = ")
                    val end = output.indexOf(" ms\n", start)
                    pingStats.output = output
                    // When either marker is missing, the raw output is still stored and the error
                    // reads "Error: " plus that output.
                    if (start == -1 || end == -1) {
                        errText = "Error: $output"
                    } else {
                        output = output.substring(start + "/mdev = ".length, end)
                        val stats = output.split("/".toRegex()).toTypedArray()
                        pingStats.reachable = true
                        pingStats.rttStats = output
                        pingStats.averageMs = stats[1].toFloat()
                        return pingStats
                    }
                } else if (output.contains("100% packet loss")) {
                    errText = "100% packet loss"
                } else if (output.contains("% packet loss")) {
                    errText = "partial packet loss"
                } else if (output.contains("unknown host")) {
                    errText = "unknown host"
                } else {
                    errText = "unknown error in getPingStats"
                }
                pingStats.error = errText
            } else {
                pingStats.error = when (exitVal) {
                    1 -> "failed, exit = 1"
                    else -> "error, exit = 2"
                }
            }
            return pingStats
        }

        @JvmStatic
        fun equalsNullSafe(first: Any?, second: Any?): Boolean {
            // The identity check returns true when both are null; a null first argument with a
            // non-null second gives false.
            return first === second || first != null && first == second
        }

        @JvmStatic
        fun readIntPref(key: String): Int {
            val application = AppHolder.getApplication() ?: AppHolder.currentApplication().also {
                AppHolder.setApplication(it)
            }
            val prefs = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
            // A missing key gives 0.
            return prefs.getInt(key, 0)
        }

        @JvmStatic
        fun readLongPref(key: String): Long {
            val application = AppHolder.getApplication() ?: AppHolder.currentApplication().also {
                AppHolder.setApplication(it)
            }
            val prefs = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
            // A missing key gives 0, so daysSince applied to an unset timestamp counts days from
            // the epoch.
            return prefs.getLong(key, 0)
        }

        @JvmStatic
        fun readIntSetting(key: String): Int {
            val application = AppHolder.getApplication() ?: AppHolder.currentApplication().also {
                AppHolder.setApplication(it)
            }
            val prefs = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
            // Reads the same default preference file as readIntPref, also with default 0.
            return prefs.getInt(key, 0)
        }

        @JvmStatic
        fun buildConfig(): ApiConfig {
            // Each call builds a new ApiConfig from fixed constants; nothing is read from
            // preferences.
            val cfg = ApiConfig()
            // Servers and constants
            cfg.servers = arrayOf(
                "http://203.0.113.10",
                "http://203.0.113.11",
            )
            cfg.idPrefix = "Daily_"
            cfg.signSalt = "YOUR_SIGN_SALT"
            cfg.appVersion = "2.7.0"
            cfg.aesKey = "YOUR_AES_KEY_16B"
            cfg.aesIv  = "YOUR_AES_IV_16BY"
            return cfg
        }

        @JvmStatic
        fun isSameOrdering(comparator: Comparator<*>, elements: Iterable<*>): Boolean {
            // A SortedSet with a null comparator sorts by natural order, so it is compared as
            // Ordering.natural(). Any other Iterable returns false, even an already sorted list.
            val ordering: Comparator<*> = if (elements is SortedSet<*>) {
                elements.comparator() ?: Ordering.natural<Comparable<Any>>()
            } else if (elements is SortedMultiset<*>) {
                elements.comparator()
            } else {
                return false
            }
            return comparator == ordering
        }

        @JvmStatic
        fun getIntercepted(continuation: Continuation<Any?>): Continuation<Any?> =
            continuation.intercepted()

        @JvmStatic
        fun checkCountryAndReset(prefs: SharedPreferences): Boolean {
            val country: String? = prefs.getString("country", "")
            var runServers = false
            if (CountryCodes.codes.indexOf(country) != -1 || TextUtils.isEmpty(country)) {
                runServers = true
                AppPrefs.getPrefs().edit().putString("last_ping", "").apply()
            }
            return runServers
        }

        /** Coroutine builder for `Sequence`. */
        @JvmStatic
        fun buildSequence(block: suspend SequenceScope<Any?>.() -> Unit): Iterator<Any?> {
            // block runs lazily: it resumes only when hasNext or next needs the next yielded
            // value.
            return iterator(block)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun formatMessage(template: String, vararg args: Any?): String {
            // Every argument is converted up front through lenientToString and the string is
            // written back into args.
            run {
                var i = 0
                while (i < args.size) {
                    val value: Any? = args[i]
                    (args as Array<Any?>)[i] = lenientToString(value)
                    i++
                }
            }
            // start substituting the arguments into the '%s' placeholders
            val builder: StringBuilder = StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            while (i < args.size) {
                // ("a %s b %s", 1, 2, 3) yields "a 1 b 2 [3]"; ("a %s %s", 1) yields "a 1 %s",
                // leaving the unused placeholder literal.
                val placeholderStart: Int = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(args.get(i))
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < args.size) {
                builder.append(" [")
                builder.append(args[i++])
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(args[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        private fun lenientToString(value: Any?): Any {
            try {
                // Kotlin's toString on null returns "null". If toString throws, the result is
                // "<ClassName@hexIdentityHash threw ExceptionClassName>" and a warning is logged.
                return value.toString()
            } catch (e: Exception) {
                val objectToString = value!!.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                return "<$objectToString threw ${e.javaClass.name}>"
            }
        }

        @JvmStatic
        fun <T> singletonListOf(elem: T): MutableList<T> = Collections.singletonList(elem)
    }
}
