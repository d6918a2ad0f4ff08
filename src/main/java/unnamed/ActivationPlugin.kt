/*
 * Bridges a Flutter method channel to the CbpsSdk payment service and to per-requester TSP
 * clients, and answers every call with a map holding a numeric code and a message, plus a data map
 * where needed. onMethodCall stores the caller's Result and dispatches by method name. Local
 * queries, NFC checks and preference writes reply before returning. Enrollment, provisioning,
 * activation, replenishment, deletion and PIN change build an SDK request, Base64-encode it, send
 * it through ApiHolder with Retrofit, and feed the decoded reply back to the SDK. Shared state is
 * the activity and preferences set on attach, the base URL and token set from Dart, and the
 * activation methods kept from the last provisioning. Calls therefore need this order: attach to
 * an activity, set the base URL, run the network flows, and provision before any activation code
 * request or delivery.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.provider.Settings
import com.isc.cbps.CbpsSdk
import com.isc.cbps.UpgradeRequiredException
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.TspClient.ActivationMethod

/** ActivationPlugin */

class ActivationPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Holds only the Result of the most recent call. Handlers that answer at once reply through
     * getResult(); the network handlers take it when they start, so each asynchronous reply goes
     * to its own call whatever calls come in meanwhile.
     */
    private var pendingResult: MethodChannel.Result? = null
    private var logCalls = true
    private var appContext: Context? = null
    private lateinit var channel: MethodChannel
    private lateinit var activity: Activity
    /**
     * Filled only by a successful provisioning response, and read by findActivationMethod.
     * Requesting or delivering an activation code before that throws
     * UninitializedPropertyAccessException from this lateinit property.
     */
    private lateinit var activationMethods: Array<ActivationMethod>
    /**
     * Both are set from the activity's preferences in onAttachedToActivity. saveActivePan and
     * saveAllowPayment write through the editor, so they need an attached activity first or the
     * lateinit access throws.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var prefEditor: SharedPreferences.Editor
    /**
     * Passed to ApiHolder.configure at the start of every network handler, so setCustomBaseUrl
     * from Dart must come first. A later change affects only requests started after it.
     */
    private var baseUrl: String = ""
    /**
     * Keeps the last value from setToken, which also forwards it to TokenHolder; nothing else in
     * this class reads it.
     */
    private var token: String = ""

    /**
     * Publishes this instance through the companion and registers it as the handler of the
     * channel, whose name the Dart side must use to reach this plugin.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        instance = this
        channel = MethodChannel(binding.binaryMessenger, "kahroba_sdk")
        channel.setMethodCallHandler(this)
    }


    /**
     * Binds the activity used for NFC, the settings screen and asset reads, then opens the
     * preferences file and creates one shared editor. All later preference writes go through that
     * editor and commit.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Private mode limits the file to this app; the file is opened again each time an activity
        // attaches.
        setPrefs(activity.getSharedPreferences("kahroba_shared", Context.MODE_PRIVATE))
        setPrefEditor(getPrefs().edit())
    }

    companion object {
        @JvmStatic
        var instance: ActivationPlugin? = null
    }

    override fun onDetachedFromActivity() {
        TODO("Not yet implemented")
    }

    override fun onDetachedFromActivityForConfigChanges() {
        TODO("Not yet implemented")
    }

    /**
     * Unregisters the handler so the channel stops delivering calls to this object, and drops the
     * companion reference so it does not point at a detached plugin.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        appContext = binding.applicationContext
        instance = null
    }

    /**
     * Flutter delivers incoming calls here on the platform main thread, one at a time. That is why
     * overwriting pendingResult on entry is enough for the handlers that reply before returning.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        pendingResult = result
        if (logCalls) {
            call.method.toString()
            val arguments = call.arguments<Map<String, Any?>>()
            arguments?.size
            arguments?.forEach {
                "${it.key} : ${it.value}"
            }
        }
        // Dispatches on the method name taken from the Method entries. A name that matches no
        // entry falls through with no reply, so its Dart future is never completed. Exceptions
        // thrown inside a handler, such as a failed !! check, propagate out of this method to the
        // channel.
        when (call.method) {
            Method.IS_INITIALIZED.methodName -> isInitialized()
            Method.INITIALIZE_SDK.methodName -> initializeSdk(call)
            Method.ENROLL_APP.methodName -> enrollApp(call)
            Method.IS_APP_ENROLLED.methodName -> isAppEnrolled()
            Method.IS_IS_LOGGED_IN.methodName -> isLoggedIn()
            Method.LOGIN.methodName -> login(call)
            Method.LOGIN_WITH_AUTHENTICATION_TOKEN.methodName -> loginWithAuthToken(call)
            Method.LOGOUT.methodName -> logout()
            Method.CREATE_AUTHENTICATION_TOKEN.methodName -> createAuthToken()

            Method.MOBILE_APP_ENROLLMENT.methodName -> enrollMobileApp(call)
            Method.CDCVM_EXPIRY_TIME.methodName -> getCdcvmExpiry(call)
            Method.WIPE_SDK_DATA.methodName -> wipeSdkData()
            Method.DELETE_APP_FROM_TSP.methodName -> deleteApp(call)
            Method.CARD_ENROLLMENT.methodName -> enrollCard(call)
            Method.PROVISIONING.methodName -> provision(call)
            Method.GET_TOKENS_AVAILABLE_FOR_PAYMENT_PROCESSING.methodName -> getTokensAvailable(call)
            Method.ACTIVATION_CODE.methodName -> requestActivationCode(call)
            Method.DELIVER_ACTIVATION_CODE.methodName -> deliverActivationCode(call)
            Method.REPLENISHMENT.methodName -> replenishKeys(call)
            Method.DELETE_CARD_TOKEN.methodName -> deleteCardToken(call)
            Method.CHANGE_PIN.methodName -> changePin(call)
            Method.GIVE_ACTIVE_PAN_UNIQUE_REFERENCE.methodName -> saveActivePan(call)
            Method.GIVE_ACTIVE_ALLOW_PAYMENT.methodName -> saveAllowPayment(call)
            Method.CHECK_DEVICE_NFC.methodName -> checkNfc()
            Method.OPEN_NFC_SETTINGS.methodName -> openNfcSettings()


            // Configuration setters. Each network handler reads baseUrl when it starts, so these
            // belong before any network call.
            Method.SET_CUSTOM_BASE_URL.methodName -> setCustomBaseUrl(call)
            Method.SET_TOKEN.methodName -> setToken(call)
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    /**
     * Asks the Dart side to run getActivePanUniqueReference with no arguments and does not wait
     * for an answer. isInitialized, and login on success, trigger it before they reply.
     */
    fun fetchActivePanReference() {
        channel.invokeMethod("getActivePanUniqueReference", null)
    }


    fun getEditor(): SharedPreferences.Editor {
        return prefEditor
    }

    /**
     * Turns an SDK activation method type code into the name sent to Dart. Three specific codes
     * map to fixed names, and any other code becomes its decimal text, so type 7 is reported as
     * "7". findActivationMethod depends on this exact mapping to match the names Dart sends back.
     */
    fun activationMethodName(type:Int):String{
        return when(type){
            -201942933-> "EMAIL_TO_CARDHOLDER"
            -2123970542-> "TEXT_TO_CARDHOLDER"
            1257927398-> "CALL_TO_CARDHOLDER"
            else-> type.toString()
        }
    }
    fun getPrefs(): SharedPreferences {
        return prefs
    }

    /**
     * Returns the Result stored by the most recent onMethodCall, or null before the first call.
     * Every reply goes through ?., so a null Result means no reply is sent.
     */
    fun getResult(): MethodChannel.Result? {
        return pendingResult
    }

    fun setPrefs(sharedPreferences: SharedPreferences) {
        prefs = sharedPreferences
    }

    fun setPrefEditor(editor: SharedPreferences.Editor) {
        prefEditor = editor
    }

    /**
     * Asks the payment service how many payment tokens are available for a token reference at a
     * given time and returns the count under data.count. A missing reference becomes an empty
     * string, and a missing time becomes 0.
     */
    fun getTokensAvailable(call: MethodCall) {
        // The CharSequence argument is converted with toString, so Dart text arrives as a plain
        // String; an absent value becomes empty.
        val tokenUniqueReference: String = call.argument<CharSequence>("tokenUniqueReference")?.toString() ?: ""
        val timeInMillis:Long =  call.argument<Long>("timeInMillis") ?: 0L
        // getPaymentService is called again in each handler; the plugin keeps no instance of the
        // service between calls.
        val paymentService = CbpsSdk.getPaymentService()
        val tokenAvailable = paymentService.getTokensAvailable(tokenUniqueReference, timeInMillis)
        getResult()?.success(
            mapOf(
                "code" to 100,
                "msg" to "Authentication Token Created",
                "data" to mapOf(
                    "count" to tokenAvailable
                )
            )
        )

    }

    /**
     * Creates an authentication token synchronously and returns it under data.authToken with code
     * 100; no network call is made.
     */
    fun createAuthToken() {
        val paymentService = CbpsSdk.getPaymentService()
        val createAuthenticationToken = paymentService.createAuthenticationToken()

        getResult()?.success(
            mapOf(
                "code" to 100,
                "msg" to "Authentication Token Created",
                "data" to mapOf(
                    "authToken" to createAuthenticationToken
                )
            )
        )

    }

    /**
     * Logs out of the payment service and replies 100. An exception from logout is not caught here
     * and leaves onMethodCall.
     */
    fun logout() {
        val paymentService = CbpsSdk.getPaymentService()
        paymentService.logout()
        getResult()?.success(
            mapOf(
                "code" to 100,
                "msg" to "Logouted"
            )
        )
    }


    /**
     * Stores the token reference sent by Dart, or an empty string when it is absent, under a fixed
     * preference key. commit writes synchronously and returns a success flag, which is not
     * checked, so the value is written before Dart receives the null success.
     */
    fun saveActivePan(call: MethodCall) {
        val value: String = call.argument<CharSequence>("tokenUniqueReference")?.toString() ?: ""
        "Recived $value"
        getEditor().putString("kahroba_active", value)
        getEditor().commit()
        getResult()?.success(null)
    }

    /**
     * Reports NFC state from the default adapter. An enabled adapter gives 100, an adapter that is
     * present but off gives 101, and a null adapter, which Android returns on devices without NFC
     * hardware, gives 102.
     */
    fun checkNfc() {
        val nfcManager: NfcManager = activity.getSystemService(Context.NFC_SERVICE) as (NfcManager)
        val nfcAdapter: NfcAdapter? = nfcManager.defaultAdapter
        when {
            nfcAdapter != null && nfcAdapter.isEnabled -> getResult()?.success(
                mapOf(
                    "code" to 100,
                    "msg" to "Yes NFC available"
                )
            )
            nfcAdapter != null && !nfcAdapter.isEnabled -> getResult()?.success(
                mapOf(
                    "code" to 101,
                    "msg" to "NFC is not enabled.Need to enable by the user"
                )
            )
            else -> getResult()?.success(
                mapOf(
                    "code" to 102,
                    "msg" to "NFC is not supported"
                )
            )
        }
    }

    /**
     * Opens the system NFC settings screen in a new task and replies null at once. The reply does
     * not show whether the user turned NFC on; that needs a separate checkNfc call.
     */
    fun openNfcSettings() {
        val intent = Intent(Settings.ACTION_NFC_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        getResult()?.success(null)
    }

    /**
     * Stores whether payment is allowed, false when the argument is missing, with the same
     * synchronous commit as saveActivePan.
     */
    fun saveAllowPayment(call: MethodCall) {
        val value = call.argument<Boolean>("allow") ?: false
        "giveAllowPayment called: $value"
        getEditor().putBoolean("kahroba_allowPayment", value)
        getEditor().commit()
        getResult()?.success(null)
    }

    /**
     * Keeps the token, or an empty string when it is missing, and forwards it to TokenHolder
     * before replying null.
     */
    fun setToken(call: MethodCall) {
        token = call.argument<String>("token") ?: ""
        TokenHolder.updateToken(token)
        getResult()?.success(null)
    }
    /**
     * Only records the URL. It takes effect when the next network handler passes it to
     * ApiHolder.configure.
     */
    fun setCustomBaseUrl(call: MethodCall) {
        baseUrl = call.argument<String>("baseUrl")?.toString() ?: ""
        getResult()?.success(null)
    }

    /**
     * Initializes the payment service. It builds an init request from appInstanceId and the
     * smpPublicKey asset, sends it Base64-encoded through the generic send endpoint, and hands the
     * decoded reply to processInitResponse.
     */
    fun initializeSdk(call: MethodCall) {
        val reply = getResult()
        // initialize CBPS SDK
        val tspKeyByteArray = readAsset("smpPublicKey", activity)

        // There is no default here, so a missing appInstanceId makes the !! in createInitRequest
        // throw a NullPointerException.
        val appInstanceId = call.argument<CharSequence>("appInstanceId")

        val paymentService = CbpsSdk.getPaymentService()
        val initRequest = paymentService.createInitRequest(appInstanceId!!, tspKeyByteArray!!)
        // Uses the standard java.util.Base64 encoder, which adds no line breaks; the server reply
        // is decoded with the matching standard decoder.
        val encodedRequest = Base64.getEncoder().encodeToString(initRequest)

        val requestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), encodedRequest)
        // Order matters here. The service is configured with the current baseUrl before the call
        // object is built, and ApiHolder.prepare runs after building but before enqueue. Among the
        // shown handlers, only this one calls prepare.
        ApiHolder.configure(baseUrl)
        // From here on the name call refers to the Retrofit call and shadows the MethodCall
        // parameter, so every argument read must come above this line. The other network handlers
        // follow the same pattern.
        val call = ApiHolder.service.send(RequestWrapper(encodedRequest))
        ApiHolder.prepare()
        // Every network handler replies with the same code scheme: 103 for a transport failure,
        // 102 for an unsuccessful HTTP status, 101 for UpgradeRequiredException, 110 for any other
        // exception during decoding or processing, and 100 for success. Retrofit on Android runs
        // these callbacks on the main thread, which is where a Flutter Result must be answered.
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    // process response
                    try {
                        // A null body, or text that is not valid Base64, throws here and is
                        // reported as 110 by the general catch.
                        val responseBytes: ByteArray =
                            Base64.getDecoder().decode(response.body())
                        "result ${encodedRequest}"
                        // UpgradeRequiredException from processing maps to 101. Its catch must
                        // stay before the general Exception catch, because the first matching
                        // catch wins.
                        paymentService.processInitResponse(responseBytes)

                        reply?.success(
                            mapOf(
                                "code" to 100,
                                "msg" to "Initilize was successfully"
                            )
                        )
                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        e.toString()
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    // Any non-successful HTTP status maps to 102; the error body is not read.
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Response from CB has error"
                        )
                    )
                }
            }
        })

    }


    /**
     * Calls fetchActivePanReference first, then reports the payment service's init flag: 100 when
     * initialized, 101 when not.
     */
    fun isInitialized() {
        fetchActivePanReference()

        val paymentService = CbpsSdk.getPaymentService()
        val initialized = paymentService.isInitialized
        if (initialized) {
            getResult()?.success(
                mapOf(
                    "code" to 100,
                    "msg" to "App is initialzed"
                )
            )
        } else {
            getResult()?.success(
                mapOf(
                    "code" to 101,
                    "msg" to "App Not initialzed"
                )
            )
        }
    }

    /**
     * Reports the enrollment flag with the same 100/101 codes and the same message texts as
     * isInitialized, so Dart has to read the code rather than the message.
     */
    fun isAppEnrolled() {
        val paymentService = CbpsSdk.getPaymentService()
        val appEnrolled = paymentService.isAppEnrolled
        if (appEnrolled) {
            getResult()?.success(
                mapOf(
                    "code" to 100,
                    "msg" to "App is initialzed"
                )
            )
        } else {
            getResult()?.success(
                mapOf(
                    "code" to 101,
                    "msg" to "App Not initialzed"
                )
            )
        }
    }

    /**
     * Reports the login flag with the same 100/101 codes and messages as the other state queries.
     */
    fun isLoggedIn() {
        val paymentService = CbpsSdk.getPaymentService()
        val loggedIn = paymentService.isLoggedIn
        if (loggedIn) {
            getResult()?.success(
                mapOf(
                    "code" to 100,
                    "msg" to "App is initialzed"
                )
            )
        } else {
            getResult()?.success(
                mapOf(
                    "code" to 101,
                    "msg" to "App Not initialzed"
                )
            )
        }
    }

    /**
     * Enrolls the app with the payment service using appInstanceId, nationalCode and pin, each
     * empty when missing. The request goes through the same generic send endpoint as
     * initializeSdk, but without the ApiHolder.prepare step.
     */
    fun enrollApp(call: MethodCall) {
        val reply = getResult()
        val appInstanceId = call.argument<CharSequence>("appInstanceId") ?: ""
        val nationalCode  = call.argument<CharSequence>("nationalCode") ?: ""
        val pin = call.argument<CharSequence>("pin") ?: ""
        val paymentService = CbpsSdk.getPaymentService()
        val enrollRequest = paymentService.createEnrollAppRequest(appInstanceId, nationalCode, pin)
        val encodedRequest = Base64.getEncoder().encodeToString(enrollRequest)

        val requestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), encodedRequest)
        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.send(RequestWrapper(encodedRequest))
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    // process response
                    try {
                        val responseBytes: ByteArray =
                            Base64.getDecoder().decode(response.body())
                        // Success means processEnrollAppResponse returned without throwing; no
                        // other result from it is checked.
                        paymentService.processEnrollAppResponse(responseBytes)
                        reply?.success(
                            mapOf(
                                "code" to 100,
                                "msg" to "Enrolment was successfully"
                            )
                        )
                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Response from CB has error"
                        )
                    )
                }
            }
        })
    }

    /**
     * Wipes the payment service's stored data and replies 100. Nothing is caught, and the
     * preferences this plugin wrote are left as they are.
     */
    fun wipeSdkData() {
        val paymentService = CbpsSdk.getPaymentService()
        paymentService.wipeSdkData()
        getResult()?.success(
            mapOf(
                "code" to 100,
                "msg" to "Wipe App successfully"
            )
        )

    }

    /**
     * Logs in with appInstanceId and pin. On success it asks Dart for the active PAN reference and
     * replies 100. Any Exception from login gives 101, with no detail passed on.
     */
    fun login(call: MethodCall) {
        val appInstanceId = call.argument<CharSequence>("appInstanceId") ?: ""
        val pin = call.argument<CharSequence>("pin") ?: ""
        val paymentService = CbpsSdk.getPaymentService()
        try {
            paymentService.login(appInstanceId, pin)
            fetchActivePanReference()
            getResult()?.success(
                mapOf(
                    "code" to 100,
                    "msg" to "Logined"
                )
            )
        } catch (e: Exception) {
            getResult()?.success(
                mapOf(
                    "code" to 101,
                    "msg" to "Login Error"
                )
            )
        }
    }

    /**
     * Creates a fresh authentication token and logs in with it at once, so Dart never sees the
     * token. authMethod defaults to 1 when missing and is passed to loginWithToken unchanged.
     * Exceptions are not caught here.
     */
    fun loginWithAuthToken(call: MethodCall) {
        val appInstanceId = call.argument<CharSequence>("appInstanceId") ?: ""
        val authMethod: Int = call.argument<Int>("authMethod") ?: 1
        val paymentService = CbpsSdk.getPaymentService()
        val authenticationToken = paymentService.createAuthenticationToken()
        paymentService.loginWithToken(appInstanceId, authenticationToken, authMethod)
        getResult()?.success(
            mapOf(
                "code" to 100,
                "msg" to "Authentication Token Created"
            )
        )
    }

    /**
     * Enrolls this app instance with the TSP for the given tokenRequesterId. The SDK request is
     * built with the tspPublicKey asset and the device name, Base64-encoded, and wrapped in
     * EnrollAppRequest with the plain identifiers for the enrollMobileApp endpoint.
     */
    fun enrollMobileApp(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val appInstanceId = call.argument<CharSequence>("appInstanceId") ?: ""
        val nationalCode = call.argument<CharSequence>("nationalCode") ?: ""
        val deviceName = call.argument<CharSequence>("deviceName") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""

        // Throws before any network work if the asset cannot be read, because readAsset returns
        // null on IOException.
        val tspPublicKey = readAsset(
            "tspPublicKey",
            activity
        )!!
        // The client is chosen by the requester id string, and the response handler fetches a
        // client for the same id again to process the reply.
        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        val createEnrollAppRequest = tspClient.createEnrollAppRequest(
            appInstanceId, nationalCode,
            deviceName.toString(), tspPublicKey
        )

        val encodedRequest = Base64.getEncoder().encodeToString(createEnrollAppRequest)
        val requestBody =
            EnrollAppRequest(trace, tokenRequesterId, appInstanceId, nationalCode, encodedRequest)

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.enrollMobileApp(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
                        "result ${response.body()!!}"
                        // The SDK's boolean verdict gives 100 for an enrolled app and 101 for a
                        // rejected response. 101 is also the code for UpgradeRequiredException
                        // below.
                        if (tspClient.processEnrollMobileAppResponse(result)) reply?.success(
                            mapOf(
                                "code" to 100,
                                "msg" to "App Enrolled"
                            )
                        )
                        else reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App Failed"
                            )
                        )

                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Response from CB has error"
                        )
                    )
                }
            }
        })

    }


    /**
     * Provisions a token for an enrolled card. panUniqueReference (the key enrollCard returns in
     * its data), the CVV and the terms flag go into the SDK request, which is sent as
     * ProvisionRequest together with the requester id and trace.
     */
    fun provision(call: MethodCall) {
        val reply = getResult()
        val trace: CharSequence = call.argument<CharSequence>("trace") ?: ""
        val panUniqueReference: String = call.argument<String>("panUniqueReference") ?: ""
        val cvv2: CharSequence = call.argument<CharSequence>("cvv") ?: ""
        // Defaults to false when absent, so the request then carries the terms as not accepted.
        val termsAndConditionsAccepted: Boolean =
            call.argument<Boolean>("termsAndConditionsAccepted") ?: false
        val tokenRequesterId: CharSequence = call.argument<CharSequence>("tokenRequesterId") ?: ""
        // The client obtained here is captured by the response callback and reused to process the
        // reply.
        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        val createProvisionTokenRequestA =
            tspClient.createProvisionTokenRequest(panUniqueReference, cvv2, termsAndConditionsAccepted)
        val createProvisionTokenRequest =
            Base64.getEncoder().encodeToString(createProvisionTokenRequestA)
        createProvisionTokenRequest.toString()
        val requestBody =
            ProvisionRequest(
                createProvisionTokenRequest,
                panUniqueReference,
                1,
                tokenRequesterId.toString(),
                trace.toString()
            )
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.provisionToken(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        result.toString()
                        val processProvisionTokenResponse =
                            tspClient.processProvisionTokenResponse(result)
                        processProvisionTokenResponse.toString()
                        // Collects one map per activation method for Dart. The type names come
                        // from activationMethodName, so Dart can later pass one back unchanged as
                        // activationMethod.
                        val array: ArrayList<Any> = arrayListOf<Any>()
                        // activation methods are kept for the later activation code requests
                        activationMethods = processProvisionTokenResponse.activationMethods
                        for (i in processProvisionTokenResponse.activationMethods) {
                            // each activation method consists of a type and value
                            array.add(
                                mapOf(
                                    "value" to i.value,
                                    "type" to activationMethodName(i.type),
                                )
                            )

                        }

                        // The data map holds the values that later calls take as arguments:
                        // tokenUniqueReference for replenishment, token deletion and the CDCVM and
                        // token-count queries, and correlationId for the activation code calls. It
                        // also carries the validity, artwork path and methods list.
                        reply?.success(
                            mapOf(
                                "code" to 100,
                                "msg" to "Provisioning token was successfully",
                                "data" to mapOf(
                                    "tokenUniqueReference" to processProvisionTokenResponse.tokenUniqueReference,
                                    "validUntilTimestamp" to processProvisionTokenResponse.validUntilTimestamp,
                                    "artWorkPath" to processProvisionTokenResponse.artWorkPath,
                                    "activationMethods" to array,
                                    "correlationId" to processProvisionTokenResponse.correlationId
                                )
                            )
                        )


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    // An unsuccessful HTTP status here uses 102 with a provisioning-specific
                    // message.
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Provisioning token call api error"
                        )
                    )
                }
            }
        })



    }

    /**
     * Returns the first stored activation method whose mapped name equals the given string, or
     * null when none matches. For example, with stored types 1257927398 and 5 the names are
     * CALL_TO_CARDHOLDER and "5", so the string "5" returns the second method. Before any
     * successful provisioning, the lateinit array throws instead.
     */
    fun findActivationMethod(type: String): ActivationMethod? {
        activationMethods.forEach {
            if (activationMethodName(it.type) == type) {
                return it
            }
        }

        return null
    }

    /**
     * Asks the TSP to send an activation code through the chosen method. The method name from Dart
     * must match one from the last provisioning reply, and correlationId and panUniqueReference
     * pass through unchanged into the ActivationCodeRequest body.
     */
    fun requestActivationCode(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""
        val activationMethodStr = call.argument<CharSequence>("activationMethod") ?: ""
        val correlationId = call.argument<CharSequence>("correlationId") ?: ""
        val panUniqueReference = call.argument<String>("panUniqueReference") ?: ""

        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        // A name with no match makes !! throw a NullPointerException before any request is sent.
        val activationMethodObj =
            findActivationMethod(activationMethodStr.toString())!!
        val createActivationCodeRequestA = tspClient.createActivationCodeRequest(activationMethodObj)
        val createActivationCodeRequest =
            Base64.getEncoder().encodeToString(createActivationCodeRequestA)
        createActivationCodeRequest.toString()
        val requestBody =
            ActivationCodeRequest(
                correlationId.toString(),
                createActivationCodeRequest,
                tokenRequesterId.toString(),
                panUniqueReference,
                trace.toString()
            )
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.requestActivationCode(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        result.toString()
                        val processActivationCodeResponse =
                            tspClient.processActivationCodeResponse(result)
                        processActivationCodeResponse.toString()
                        // The SDK's boolean result selects 100 or 108. Here 108 marks only an
                        // SDK-level refusal, separate from HTTP (102) and transport (103)
                        // failures.
                        if (processActivationCodeResponse) {
                            reply?.success(
                                mapOf(
                                    "code" to 100,
                                    "msg" to "Request Activation was sent successfully"
                                )
                            )
                        } else {
                            reply?.success(
                                mapOf(
                                    "code" to 108,
                                    "msg" to "Request Activation was failed"
                                )
                            )
                        }


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Request Activation call api error"
                        )
                    )
                }
            }
        })
    }

    /**
     * Sends the activation code the user received. It uses the same method lookup and body fields
     * as requestActivationCode, plus activationCode (empty when missing), which goes only into the
     * SDK request and not into the plain body fields.
     */
    fun deliverActivationCode(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""
        val activationMethodStr = call.argument<CharSequence>("activationMethod") ?: ""
        val correlationId = call.argument<CharSequence>("correlationId") ?: ""
        val panUniqueReference = call.argument<String>("panUniqueReference") ?: ""
        val activationCode = call.argument<String>("activationCode") ?: ""

        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        val activationMethodObj =
            findActivationMethod(activationMethodStr.toString())!!
        val createDeliverActivationCodeRequestA = tspClient.createDeliverActivationCodeRequest(activationMethodObj, activationCode)
        val createDeliverActivationCodeRequest =
            Base64.getEncoder().encodeToString(createDeliverActivationCodeRequestA)
        createDeliverActivationCodeRequest.toString()
        val requestBody =
            DeliverCodeRequest(
                correlationId.toString(),
                createDeliverActivationCodeRequest,
                tokenRequesterId.toString(),
                panUniqueReference,
                trace.toString()
            )
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.deliverActivationCode(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        result.toString()
                        val processDeliverActivationCodeResponse =
                            tspClient.processDeliverActivationCodeResponse(result)
                        processDeliverActivationCodeResponse.toString()
                        if (processDeliverActivationCodeResponse) {
                            reply?.success(
                                mapOf(
                                    "code" to 100,
                                    "msg" to "Deliver activation Code was successfully"
                                )
                            )
                        } else {
                            reply?.success(
                                mapOf(
                                    "code" to 108,
                                    "msg" to "Deliver activation code was failed"
                                )
                            )
                        }


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Provisioning token call api error"
                        )
                    )
                }
            }
        })
    }


    /**
     * Requests fresh payment keys for one token. The SDK builds the request from
     * tokenUniqueReference, and the same reference is passed again with the decoded reply to
     * processReplenishKeysResponse, whose boolean result selects 100 or 108.
     */
    fun replenishKeys(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""
        val tokenUniqueReference = call.argument<String>("tokenUniqueReference") ?: ""

        // The TSP client is looked up by requester id on every call; no client is stored between
        // handlers.
        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        val createReplenishKeysRequest = tspClient.createReplenishKeysRequest(tokenUniqueReference)

        val data = Base64.getEncoder().encodeToString(createReplenishKeysRequest)
        data.toString()
        val requestBody =
            ReplenishRequest(data, tokenRequesterId.toString(), tokenUniqueReference, trace.toString())
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.replenishKeys(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        result.toString()
                        val processReplenishKeysResponse =
                            tspClient.processReplenishKeysResponse(
                                tokenUniqueReference,
                                result
                            )
                        processReplenishKeysResponse.toString()
                        if (processReplenishKeysResponse) {
                            reply?.success(
                                mapOf(
                                    "code" to 100,
                                    "msg" to "tokenKeyReplenishmentResponse Code was successfully"
                                )
                            )
                        } else {
                            reply?.success(
                                mapOf(
                                    "code" to 108,
                                    "msg" to "tokenKeyReplenishmentResponse code was failed"
                                )
                            )
                        }


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Provisioning token call api error"
                        )
                    )
                }
            }
        })
    }

    /**
     * Removes this app instance from the TSP. The body holds the Base64 SDK request, with
     * appInstanceId, tokenRequesterId and trace as plain text.
     */
    fun deleteApp(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val appInstanceId = call.argument<CharSequence>("appInstanceId") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""

        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        val createDeleteAppRequest: ByteArray = tspClient.createDeleteAppRequest(appInstanceId)
        val requestBody =
            DeleteAppRequest(Base64.getEncoder().encodeToString(createDeleteAppRequest), appInstanceId.toString(),
                tokenRequesterId.toString(), trace.toString())
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.deleteApp(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        result.toString()
                        val processDeleteAppResponse = tspClient.processDeleteAppResponse(result)
                        // A non-null result from processDeleteAppResponse counts as success (100)
                        // and null as failure (108); the returned content is not forwarded to
                        // Dart.
                        if (processDeleteAppResponse != null) {
                            processDeleteAppResponse.size.toString()
                            reply?.success(
                                mapOf(
                                    "code" to 100,
                                    "msg" to "deleteAppFromTSP was successfully"
                                )
                            )
                        } else {
                            reply?.success(
                                mapOf(
                                    "code" to 108,
                                    "msg" to "deleteAppFromTSP code was failed"
                                )
                            )
                        }


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "deleteAppFromTSPcall api error"
                        )
                    )
                }
            }
        })
    }

    /**
     * Deletes one payment token at the TSP. The SDK request for tokenUniqueReference goes into a
     * DeleteTokenRequest with the requester id and trace, and is posted to the deleteToken
     * endpoint.
     */
    fun deleteCardToken(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""
        val tokenUniqueReference = call.argument<String>("tokenUniqueReference") ?: ""

        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        val createDeleteTokenRequest = tspClient.createDeleteTokenRequest(tokenUniqueReference)
        val encodeToString = Base64.getEncoder().encodeToString(createDeleteTokenRequest)
        val requestBody =
            DeleteTokenRequest(encodeToString, tokenRequesterId.toString(), tokenUniqueReference.toString(),trace.toString())
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.deleteToken(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        result.toString()
                        val processDeliverActivationCodeResponse =
                            tspClient.processDeliverActivationCodeResponse(result)
                        processDeliverActivationCodeResponse.toString()
                        if (processDeliverActivationCodeResponse) {
                            reply?.success(
                                mapOf(
                                    "code" to 100,
                                    "msg" to "Deliver activation Code was successfully"
                                )
                            )
                        } else {
                            reply?.success(
                                mapOf(
                                    "code" to 108,
                                    "msg" to "Deliver activation code was failed"
                                )
                            )
                        }


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Provisioning token call api error"
                        )
                    )
                }
            }
        })
    }


    /**
     * Enrolls a card with the TSP. PAN, expiry date, CVV, national code and appInstanceId go into
     * the SDK request, whose Base64 form is sent in EnrollCardRequest with the plain identifiers.
     * expDate defaults to 0 when missing.
     */
    fun enrollCard(call: MethodCall) {
        val reply = getResult()
        val trace = call.argument<CharSequence>("trace") ?: ""
        val appInstanceId = call.argument<CharSequence>("appInstanceId") ?: ""
        val tokenRequesterId = call.argument<CharSequence>("tokenRequesterId") ?: ""
        val nationalCode = call.argument<CharSequence>("nationalCode") ?: ""
        val pan = call.argument<String>("pan") ?: ""
        val expDate = (call.argument<Int>("expDate") ?: 0) as Int
        val cvv2 = call.argument<CharSequence>("cvv") ?: ""

        val tspClient = CbpsSdk.getTspClient(tokenRequesterId.toString())
        tspClient.toString()
        // get enroll card request
        val createEnrollCardRequest =
            tspClient.createEnrollCardRequest(appInstanceId, nationalCode, pan, expDate, cvv2)
        createEnrollCardRequest.toString()
        val enrollCardRequest = Base64.getEncoder().encodeToString(createEnrollCardRequest)
        enrollCardRequest.toString()
        // send it to the server
        val requestBody =
            EnrollCardRequest(
                enrollCardRequest,
                trace,
                tokenRequesterId,
                appInstanceId,
                nationalCode
            )
        requestBody.toString()

        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.enrollCard(requestBody)
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {

                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        response.body().toString()
                        val processEnrollCardResponse = tspClient.processEnrollCardResponse(result)
                        processEnrollCardResponse.toString()

                        // Returns panUniqueReference, validUntilTimestamp and termsAndConditions
                        // under data; provision takes that panUniqueReference as its argument of
                        // the same name.
                        reply?.success(
                            mapOf(
                                "code" to 100,
                                "msg" to "CArd Enrolment was successfully",
                                "data" to mapOf(
                                    "panUniqueReference" to processEnrollCardResponse.panUniqueReference,
                                    "validUntilTimestamp" to processEnrollCardResponse.validUntilTimestamp,
                                    "termsAndConditions" to processEnrollCardResponse.termsAndConditions
                                )
                            )
                        )


                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "CArd needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Response from CB has error"
                        )
                    )
                }
            }
        })


    }

    /**
     * Computes when the current CDCVM verification stops being valid: the SDK start time plus the
     * token's validity period, both in the units the SDK returns. For example, a start of 1000000
     * and a period of 300000 give 1300000. Both values go back under data with code 100.
     */
    fun getCdcvmExpiry(call: MethodCall) {
        val tokenUniqueReference = call.argument<String>("tokenUniqueReference") ?: ""
        val paymentService = CbpsSdk.getPaymentService()
        val validityPeriod = paymentService.getValidityPeriod(tokenUniqueReference)
        val cdcvmStartTime = paymentService.cdcvmStartTime
        val cdcvmExpiryTime = cdcvmStartTime + validityPeriod

        getResult()?.success(
            mapOf(
                "code" to 100,
                "msg" to "Authentication Token Created",
                "data" to mapOf(
                    "validityPeriod" to validityPeriod,
                    "cdcvmExpiryTime" to cdcvmExpiryTime,
                )
            )
        )


    }

    /**
     * Changes the wallet PIN through the payment service. The request goes over the generic send
     * endpoint like initializeSdk, and success means processChangePinResponse returned without
     * throwing.
     */
    fun changePin(call: MethodCall) {
        val reply = getResult()
        val newPin = call.argument<CharSequence>("newPin") ?: ""
        val paymentService = CbpsSdk.getPaymentService()
        val createChangePinRequest = paymentService.createChangePinRequest(newPin)
        val body = Base64.getEncoder().encodeToString(createChangePinRequest)

        val requestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), body)
        ApiHolder.configure(baseUrl)
        val call = ApiHolder.service.send(RequestWrapper(body))
        call.enqueue(object : Callback<String> {

            override fun onFailure(apiCall: Call<String>, throwable: Throwable) {
                reply?.success(
                    mapOf(
                        "code" to 103,
                        "msg" to "Error call api"
                    )
                )
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        val result: ByteArray = Base64.getDecoder().decode(response.body())
                        paymentService.processChangePinResponse(result)
                        reply?.success(
                            mapOf(
                                "code" to 100,
                                "msg" to "Enrolment was successfully"
                            )
                        )
                    } catch (e: UpgradeRequiredException) {
                        reply?.success(
                            mapOf(
                                "code" to 101,
                                "msg" to "App needs to update"
                            )
                        )
                    } catch (e: Exception) {
                        reply?.success(
                            mapOf(
                                "code" to 110,
                                "msg" to "Exception in process response fom SDK : ${e.message?.toString()}"
                            )
                        )
                    }
                } else {
                    reply?.success(
                        mapOf(
                            "code" to 102,
                            "msg" to "Response from CB has error"
                        )
                    )
                }
            }
        })

    }

    /**
     * Reads the whole asset into memory with StreamUtils.readBytes over a DataInputStream. It
     * returns null after printing the stack trace on IOException, and a null name throws a
     * NullPointerException. Both callers apply !! to the result, so a missing asset stops their
     * flow before any request is sent.
     */
    fun readAsset(fileName: String?, context: Context): ByteArray? {
        try {
            val inputStream: InputStream = context.assets.open(fileName!!)
            val output: ByteArray = StreamUtils.readBytes(DataInputStream(inputStream))
            "output ${output}"
            return output
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

}
