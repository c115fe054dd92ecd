/*
 * Bridges a Cordova web view to a payment terminal library. execute routes each named action to a
 * handler, the handlers call into the Vim and VimApi objects, and the library's asynchronous
 * events and results come back through the listener methods this class implements. Every reply to
 * JavaScript is a JSON object with origin, message and data, sent through keepOpenReponse with the
 * callback kept open, so one JavaScript callback can receive many results. Callback contexts are
 * stored by role in the contexts map: most events go only to "global", while init, login, logout
 * and transaction results also reach the context of the call that started them. initialiseVim must
 * run first to create vim, and terminalApi exists only after onTerminalReady, so login, logout and
 * startTransaction depend on that event having arrived.
 */
package com.selnorix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.solralio.vim.api.Vim;
import com.solralio.vim.api.VimApi;
import com.solralio.vim.api.VimFactory;
import com.solralio.vim.api.common.CurrencyType;
import com.solralio.vim.api.common.LanguageType;
import com.solralio.vim.api.common.TimeoutReason;
import com.solralio.vim.api.common.TransactionId;
import com.solralio.vim.api.configuration.VimConfig;
import com.solralio.vim.api.configuration.VimLogLevel;
import com.solralio.vim.api.device_requests.display.DisplayRequestData;
import com.solralio.vim.api.device_requests.input.InputReceiver;
import com.solralio.vim.api.device_requests.input.InputRequestAbortedData;
import com.solralio.vim.api.device_requests.input.InputRequestData;
import com.solralio.vim.api.device_requests.print.PrintReceiver;
import com.solralio.vim.api.device_requests.print.PrintRequestData;
import com.solralio.vim.api.events.AccountSearchEvent;
import com.solralio.vim.api.events.BarcodeScanEvent;
import com.solralio.vim.api.events.CardEvent;
import com.solralio.vim.api.events.CommunicationErrorEvent;
import com.solralio.vim.api.events.ConnectionChangedEvent;
import com.solralio.vim.api.events.MaintenanceEvent;
import com.solralio.vim.api.events.TerminalConnectEvent;
import com.solralio.vim.api.events.TerminalReadyEvent;
import com.solralio.vim.api.events.VimErrorEvent;
import com.solralio.vim.api.listeners.AdminResultListener;
import com.solralio.vim.api.listeners.BalanceInquiryResultListener;
import com.solralio.vim.api.listeners.CardInfoResultListener;
import com.solralio.vim.api.listeners.LoginResultListener;
import com.solralio.vim.api.listeners.LogoutResultListener;
import com.solralio.vim.api.listeners.PrintResultListener;
import com.solralio.vim.api.listeners.ReconciliationResultListener;
import com.solralio.vim.api.listeners.ResetContextResultListener;
import com.solralio.vim.api.listeners.TerminalConnectListener;
import com.solralio.vim.api.listeners.TransactionResultListener;
import com.solralio.vim.api.listeners.TransactionStatusResultListener;
import com.solralio.vim.api.listeners.VimApiListener;
import com.solralio.vim.api.listeners.VimListener;
import com.solralio.vim.api.parameters.LoginParameters;
import com.solralio.vim.api.parameters.LogoutParameters;
import com.solralio.vim.api.parameters.TransactionParameters;
import com.solralio.vim.api.results.AdminFailureResult;
import com.solralio.vim.api.results.AdminResult;
import com.solralio.vim.api.results.BalanceInquiryFailureResult;
import com.solralio.vim.api.results.BalanceInquiryResult;
import com.solralio.vim.api.results.CardInfoFailureResult;
import com.solralio.vim.api.results.CardInfoResult;
import com.solralio.vim.api.results.LoginFailureResult;
import com.solralio.vim.api.results.LoginResult;
import com.solralio.vim.api.results.LogoutFailureResult;
import com.solralio.vim.api.results.LogoutResult;
import com.solralio.vim.api.results.PrintFailureResult;
import com.solralio.vim.api.results.PrintResult;
import com.solralio.vim.api.results.ReconciliationFailureResult;
import com.solralio.vim.api.results.ReconciliationResult;
import com.solralio.vim.api.results.ResetContextFailureResult;
import com.solralio.vim.api.results.ResetContextResult;
import com.solralio.vim.api.results.TransactionFailureResult;
import com.solralio.vim.api.results.TransactionResult;
import com.solralio.vim.api.results.TransactionStatusFailureResult;
import com.solralio.vim.api.results.TransactionStatusResult;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own listener for every library callback, so all results arrive on this one
 * object and share the fields below.
 */
public class VimTerminal extends CordovaPlugin implements TerminalConnectListener, VimListener, VimApiListener, LoginResultListener, LogoutResultListener, TransactionResultListener, AdminResultListener, ReconciliationResultListener, TransactionStatusResultListener, BalanceInquiryResultListener, ResetContextResultListener, CardInfoResultListener, PrintResultListener, PrintReceiver {

	/**
	 * onInputRequest stores a terminal input request here under a random UUID, and sendInput looks
	 * the receiver up by that key. Entries stay until reset clears the map.
	 */
	private final ConcurrentHashMap<String, InputReceiver> inputReceivers = new ConcurrentHashMap<String, InputReceiver>();
	/**
	 * Contexts by role: "initialise", "vimListener" and "terminalConnectListener" all hold the
	 * initialiseVim context, "global" holds the globalCallback one, and "login", "logout" and
	 * "startTransaction" hold the latest context of each call. A later call of the same action
	 * replaces the earlier entry. A missing key yields null, which keepOpenReponse logs and skips.
	 */
	private final ConcurrentHashMap<String, CallbackContext> contexts = new ConcurrentHashMap<String, CallbackContext>();
	private Vim vim;
	/**
	 * Set in onTerminalReady. Until then login, logout and startTransaction throw on the null
	 * reference, and that exception is reported through the caller's context.
	 */
	private VimApi terminalApi;
	/**
	 * transId is built fresh by each startTransaction. After the terminal call returns, it is
	 * copied to lasttransId, which a later REVERSAL passes on to name the transaction being
	 * reversed.
	 */
	private TransactionId transId;
	private TransactionId lasttransId;
	/**
	 * Taken from the initialiseVim input and reused in the login, logout and every transaction
	 * parameter set.
	 */
	private String ecrId;
	private int terminalNr;
	private int storeNr;
	private int receiptNo;
	private int termNr;
	
	private boolean isConfigured = false;
	private boolean isReady = false;
	private boolean isBusy = false;
	/**
	 * startTransaction buffers the amount it sent. onSuccess(TransactionResult) promotes it to
	 * lastChargedAmount, so only a successful transaction becomes the one a matching negative
	 * amount reverses. Example: a sale of 12.5 succeeds, lastChargedAmount becomes 12.5, and a
	 * later amount of -12.5 is classed as REVERSAL.
	 */
	private BigDecimal lastChargedAmount = null;
	private BigDecimal bufferedChargedAmount = null;

	/**
	 * Clears receivers, contexts, flags and amounts, so the next initialiseVim starts with no
	 * stale callbacks. It leaves vim, terminalApi, ecrId and both transaction ids as they are.
	 * Only destroy calls it, and only after unInitialise.
	 */
	private void reset() {
		inputReceivers.clear();
		contexts.clear();
		isConfigured = false;
		isReady = false;
		isBusy = false;
		lastChargedAmount = null;
		bufferedChargedAmount = null;
	}

	/**
	 * Static paths filled in by initialize and read by the file actions and initialiseVim.
	 * LOGDIR_PATH is the VimLogs folder under the app's internal files directory. Every file
	 * action is confined to it by resolveInLogDir.
	 */
	private static String INTERNAL_PATH;
	private static String EXTERNAL_PATH;
	private static String LOGDIR_PATH;
	private static String LRSLOG;
	
	/**
	 * checkPermission requests this permission. The request code comes back to
	 * onRequestPermissionResult, which does not inspect it.
	 */
	public static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final int WRITE_STORAGE_REQ_CODE = 0;

	/**
	 * Cordova calls this before any execute, so the paths exist by the time getLogPath, the file
	 * actions or initialiseVim read them. Example: for a files directory F, LOGDIR_PATH is
	 * F/VimLogs and LRSLOG is F/VimLogs/LRSLOG.log.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {

		super.initialize(cordova, webView);
		INTERNAL_PATH = cordova.getActivity().getApplicationContext().getFilesDir().getAbsolutePath();
		EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		LOGDIR_PATH = pathCombine(INTERNAL_PATH,"VimLogs");
		LRSLOG = pathCombine(LOGDIR_PATH, "LRSLOG.log");
		
		Log.i("VimLogCat","LOGDIR_PATH "+LOGDIR_PATH);
		Log.i("VimLogCat","LRSLOG "+LRSLOG);
	}


	/**
	 * Cordova entry point. Returning true tells Cordova the action was recognised, and unknown
	 * actions return false. A handler exception that escapes is sent through context.error and
	 * false is returned. Most handlers catch their own errors, so this path mostly covers argument
	 * reads such as echo's inputs.getString(0).
	 */
	@Override
	public boolean execute(String action, JSONArray inputs, CallbackContext context) throws JSONException {
		try {
		
			// Every action name is logged before dispatch, unknown ones included.
			VimLogger.log(action);
			if (action.equals("echo")) {
				String phrase = inputs.getString(0);
				echo(phrase, context);
	
			} else if (action.equals("getLogPath")) {
				context.success(LOGDIR_PATH);
	
			} else if (action.equals("ls")) {
				ls(inputs, context);
				
			} else if (action.equals("cat")) {
				cat(inputs, context);
				
			} else if (action.equals("getBytes")) {
				getBytes(inputs, context);
				
			} else if (action.equals("initialiseVim")) {
				initialiseVim(inputs, context);
				
			} else if (action.equals("globalCallback")) {
				globalCallback(context);
				
			} else if (action.equals("login")) {
				login(inputs, context);
				
			} else if (action.equals("logout")) {
	
				logout(inputs, context);
	
			} else if (action.equals("destroy")) {
	
				destroy(inputs, context);
				
			} else if (action.equals("startTransaction")) {
				
				startTransaction(inputs, context);
	
			} else if (action.equals("sendInput")) {
				
				sendInput(inputs, context);
	
			} else {
				// Wrong method!
				return false;
			}
			
			return true;
		} catch (Exception e) {
			context.error("Exception: " + e.getMessage());
		}
		return false;
	}

	
	/**
	 * Only delegates to Cordova. Vim is uninitialised solely by the destroy action.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Joins through java.io.File so the separator is inserted as needed, e.g. ("/a", "VimLogs")
	 * gives "/a/VimLogs".
	 */
	private static String pathCombine(String parent, String child) {
		return new File(new File(parent), child).getPath();
	}

	/**
	 * Both base and target are made canonical, which resolves "." and ".." and symbolic links.
	 * Path.startsWith then compares whole name elements, so a sibling such as VimLogs2 does not
	 * count as inside VimLogs. Example: "../x" resolves to F/x, which is not under F/VimLogs, so
	 * an IOException is thrown. An empty name resolves to the base itself, which lets ls list the
	 * log root.
	 */
	private static File resolveInLogDir(String name) throws IOException {
		File base = new File(LOGDIR_PATH).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!file.toPath().startsWith(base.toPath()))
			throw new IOException("Path is outside the log directory: " + name);
		return file;
	}
	
    /**
     * True only for MEDIA_MOUNTED. A read-only mount or an absent card returns false.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        Log.i("VimLogCat","isExternalStorageWritable state "+state);
        if (Environment.MEDIA_MOUNTED.equals(state))
            return true;
        return false;
    }
    
    /**
     * Returns true if the permission is already held. Otherwise it starts an asynchronous request
     * and returns false at once, and the answer arrives later in onRequestPermissionResult. That
     * is why initialiseVim waits on monitor afterwards.
     */
    private boolean checkPermission(){
    	Log.i("VimLogCat","cordova.hasPermission(PERMISSION_WRITE_STORAGE) "+cordova.hasPermission(PERMISSION_WRITE_STORAGE));
    	if( !cordova.hasPermission(PERMISSION_WRITE_STORAGE) ) {
            cordova.requestPermission(this, WRITE_STORAGE_REQ_CODE, PERMISSION_WRITE_STORAGE);    		
            Log.i("VimLogCat","checkPermission return false");
    		return false;
    	}
    	Log.i("VimLogCat","checkPermission return true");
    	return true;
    }
    
	/**
	 * Sends the phrase back unchanged, as a round-trip check of the bridge.
	 */
	private void echo(String phrase, CallbackContext context) {
		context.success(phrase);
	}
	
	/**
	 * The directory argument is optional, and without it the log root is listed. The reply is a
	 * JSON array string holding one entry per directory member. If the path is a file or missing,
	 * listFiles returns null, the loop throws, and the error goes out as "ls ERROR".
	 */
	private void ls(JSONArray inputs, CallbackContext context) {
		try {
			String path = "";
			if (inputs.length() > 0)
				path = inputs.getString(0);
			File dir = resolveInLogDir(path);
			File[] filelist = dir.listFiles();
			JSONArray result = new JSONArray();
			for (int i = 0; i < filelist.length; i++) {
				// Keeps only the last name element of each entry, not its full path.
				result.put(filelist[i].toPath().getFileName());
			}
			context.success(result.toString());
		} catch (Exception e) {
			context.error("ls ERROR: " + e.getMessage());
		}
	
	}

	/**
	 * Reads the whole file and decodes it with the platform default charset. A missing filename is
	 * answered with an error and an early return, before any file access.
	 */
	private void cat(JSONArray inputs, CallbackContext context) {
		try {
			if (inputs.length() == 0) {
				context.error("cat ERROR: missing filename");
				return;
			}
			String filename = inputs.getString(0);
			File file = resolveInLogDir(filename);
			context.success(new String(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			context.error("cat ERROR: " + e.getMessage());
		}
	}

	/**
	 * Same lookup as cat, but the raw bytes are passed to CallbackContext.success(byte[]), which
	 * hands JavaScript binary data instead of text.
	 */
	private void getBytes(JSONArray inputs, CallbackContext context) {
		try {
			if (inputs.length() == 0) {
				context.error("getBytes ERROR: missing filename");
				return;
			}
			String filename = inputs.getString(0);
			File file = resolveInLogDir(filename);
			context.success(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			context.error("getBytes ERROR: " + e.getMessage());
		}
	}
	
	/**
	 * Builds the {origin, message, data} envelope used by every kept-open reply. JSONObject.put
	 * with a null value drops the key, so data is absent when none is given.
	 */
	private JSONObject createReponseJson(String origin, String message, JSONObject data) throws JSONException {
		JSONObject response = new JSONObject();
		response.put("origin", origin);
		response.put("message", message);
		response.put("data", data);
		return response;
	}
	
	/**
	 * Shorthand with no data and OK status.
	 */
	private void keepOpenReponse(String origin, String message, CallbackContext context) {
		keepOpenReponse(origin, message, null, context);	
	}
	
	/**
	 * Shorthand with OK status.
	 */
	private void keepOpenReponse(String origin, String message, JSONObject data, CallbackContext context) {
		keepOpenReponse(origin, PluginResult.Status.OK, message, data, context);	
	}
	
	/**
	 * setKeepCallback(true) leaves the JavaScript callback registered, so one context can receive
	 * further results. A null context is logged and the reply is dropped. This happens for any
	 * event that arrives before its role has been registered. Serialisation or send failures are
	 * only logged, so no listener method sees them as exceptions.
	 */
	private void keepOpenReponse(String origin, PluginResult.Status status, String message, JSONObject data, CallbackContext context) {
		if (context == null) {
			VimLogger.log("Cannot send reponse, callback context is null");
			return;
		}
		try {
			JSONObject response = createReponseJson(origin, message, data);
			PluginResult pluginResult = new PluginResult(status, response.toString());
			pluginResult.setKeepCallback(true);
			context.sendPluginResult(pluginResult);
		} catch(Exception e) {
			VimLogger.log("Could not send response: " + e.getMessage());
		}
	}
	
	// Callback from permission request in initialiseVim
	@Override	
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// Reports the outcome to the context of the latest initialiseVim, with the request code,
		// permissions and grant results as data. The first denied entry makes it an ERROR with
		// PERMISSION_DENIED_ERROR. In both branches writePermissionGranted is set before
		// notifyAll, so the thread waiting in initialiseVim reads the final value once it wakes.
		Log.i("VimLogCat","onRequestPermissionResult   denied:-1    grantresults: "+ Arrays.toString(grantResults)+"" );
		JSONObject json = new JSONObject();
		json.put("requestCode", requestCode);
		json.put("permissions", new JSONArray(permissions));
		json.put("grantResults", new JSONArray(grantResults));
		// A single denial fails the whole request, and an empty grantResults array counts as
		// granted.
		for (int result : grantResults){
			if (result == PackageManager.PERMISSION_DENIED) {
				keepOpenReponse("onRequestPermissionResult", PluginResult.Status.ERROR, "PERMISSION_DENIED_ERROR", json, initContext);
				writePermissionGranted = false;
				synchronized(monitor) {
					monitor.notifyAll();
				}
				return;
			}
		}      
		keepOpenReponse("onRequestPermissionResult", "", json, initContext);
		writePermissionGranted = true;
		synchronized(monitor) {
			monitor.notifyAll();
		}
	}
	
	/**
	 * Context of the most recent initialiseVim call, which is used as the target of the permission
	 * result.
	 */
	private CallbackContext initContext;
	
	/**
	 * initialiseVim waits on this object and onRequestPermissionResult notifies it.
	 */
	final private Object monitor = new Object();
	/**
	 * Starts false. If no permission callback arrives within the 10 second wait, initialisation
	 * reports a log directory error.
	 */
	private boolean writePermissionGranted = false;
	/**
	 * Reads currency, language, terminalNr, storeNr and ecrId from inputs[0]. currency and
	 * language must be enum constant names, because valueOf throws on any other text and the
	 * exception is reported as an initvim error. The steps run in order: storage check, directory
	 * creation, config, logger, vim creation with listeners, then context registration.
	 */
	public void initialiseVim(JSONArray inputs, CallbackContext initContext) {
	
		try {
			this.initContext = initContext;
			JSONObject inputObj = inputs.getJSONObject(0);
			
			String currency = inputObj.getString("currency");
			String language = inputObj.getString("language");
			terminalNr = inputObj.getInt("terminalNr");
			storeNr = inputObj.getInt("storeNr");
			ecrId = inputObj.getString("ecrId");
			
			// Runs only when LOGDIR_PATH starts with the external storage path. If storage is not
			// mounted, the || short-circuits, so checkPermission is never called and the wait runs
			// its full time unless an earlier callback already set the flag.
			if (LOGDIR_PATH.startsWith(EXTERNAL_PATH) && (!isExternalStorageWritable() || !checkPermission())) {
				synchronized(monitor) {
					// Blocks this call until notifyAll or 10000 ms. A timeout and a wakeup both
					// fall through to the same flag check.
					monitor.wait(10000);
				}
				if (!writePermissionGranted){
					keepOpenReponse("initialiseVim", PluginResult.Status.ERROR, "initvim error: Error setting up log directory", null, initContext);
					return;
				}
			}
				

			// Creates VimLogs and any missing parents. It is a no-op when the directory exists,
			// and its boolean result is not checked.
			new File(LOGDIR_PATH).mkdirs();
			
			VimConfig vimCfg = VimBuilders.createVimConfig(LOGDIR_PATH, VimLogLevel.ALL, CurrencyType.valueOf(currency), LanguageType.valueOf(language));

			// configureLogger signals success with the exact string "OK", and any other text is
			// treated as the error message. The paths are included in data so the caller can see
			// which location failed.
			String retval = VimLogger.configureLogger(LRSLOG);
			if (!retval.equals("OK")) {
		        JSONObject data = new JSONObject();
		        data.put("LRSLOG", LRSLOG);
		        data.put("LOGDIR_PATH", LOGDIR_PATH);
				keepOpenReponse("initialiseVim", PluginResult.Status.ERROR, "Vim configureLogger: " + retval, data, initContext);
				return;
			}
			// Listeners are attached before vim.initialise() is called, so every connect, ready
			// and error callback targets this object.
			vim = VimFactory.createVim(vimCfg);
			vim.addVimListener(this);
			vim.setTerminalConnectListener(this);
			vim.initialise();
			// All three roles point at the init context, so terminal connect and ready events
			// reach the initialiseVim caller as well as "global".
			contexts.put("initialise", initContext);
			contexts.put("vimListener", initContext);
			contexts.put("terminalConnectListener", initContext);

			// VimLogger.log returns a string, which is appended to the success message.
			String log = VimLogger.log("Vim initialised");
			keepOpenReponse("initialiseVim", "Vim initialised: " + log, contexts.get("initialise"));
		} catch (Exception e) {
			// Failures go out as kept-open ERROR results, not context.error, so the init callback
			// stays registered for later events.
			keepOpenReponse("initialiseVim", PluginResult.Status.ERROR, "initvim error: " + e.getMessage(), null, initContext);
			VimLogger.log(e.getMessage());
		}
	}
	
	/**
	 * Registers the context that receives nearly every event. A second call replaces the first.
	 * The empty OK reply tells JavaScript the registration is in place.
	 */
	public void globalCallback(CallbackContext context) {
		try {
			contexts.put("global", context);
			keepOpenReponse("globalCallback", "", contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("globalCallback ERROR: " + e.getMessage());
			VimLogger.log("globalCallback ERROR: " + Util.getStackTraceString(e));
		}	
	}
	
	/**
	 * Needs terminalApi from onTerminalReady and ecrId from initialiseVim. The context is stored
	 * before the call, so both the later onSuccess or onFailure(LoginResult) and the catch block
	 * below can find it.
	 */
	public void login(JSONArray inputs, CallbackContext context) {
 		try {
			VimLogger.log(inputs);
			
			JSONObject inputObj = inputs.getJSONObject(0);
	
			String globalUniqueEcrId = inputObj.getString("globalUniqueEcrId");
			String language = inputObj.getString("language");
	
			contexts.put("login", context);
			LoginParameters loginParameters = VimBuilders.createLoginParameters(ecrId, globalUniqueEcrId, LanguageType.valueOf(language));
			// Asynchronous. This object receives the result as LoginResultListener.
			terminalApi.login(loginParameters, this);

			VimLogger.log("Vim login called");
		} catch (Exception e) {
			VimLogger.log("Vim login ERROR: " + e.getMessage());
			VimLogger.log("Vim login ERROR: " + Util.getStackTraceString(e));
			keepOpenReponse("login", PluginResult.Status.ERROR, e.getMessage(), null, contexts.get("login"));
		}
    }
    
	/**
	 * Sends "Waiting for logout" to both the logout and global contexts right after the request.
	 * The final LogoutResult is forwarded to "global" only.
	 */
	public void logout(JSONArray inputs, CallbackContext context) {

		try {
			VimLogger.log("logging out");
			contexts.put("logout", context);
			LogoutParameters logoutParameters = VimBuilders.createLogoutParameters(ecrId);
			terminalApi.logout(logoutParameters, this);
			VimLogger.log("Vim logout called");
			keepOpenReponse("logout", "Waiting for logout", contexts.get("logout"));
			keepOpenReponse("logout", "Waiting for logout", contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("Vim logout ERROR: " + e.getMessage());
			VimLogger.log("Vim logout ERROR: " + Util.getStackTraceString(e));
			keepOpenReponse("logout", PluginResult.Status.ERROR, e.getMessage(), null, contexts.get("logout"));
		}
	}
	
	
	/**
	 * Uninitialises vim, then clears all stored state, including the global context. JavaScript
	 * has to call globalCallback and initialiseVim again afterwards. This context is completed
	 * with success or error, not kept open. Before any initialiseVim, vim is null and the
	 * resulting exception is sent through context.error.
	 */
	public void destroy(JSONArray inputs, CallbackContext context) {

		try {
			VimLogger.log("Destroying");
			vim.unInitialise();
			reset();
			context.success("Vim destroy OK");
		} catch (Exception e) {
			VimLogger.log("Vim destroy ERROR: " + e.getMessage());
			VimLogger.log("Vim destroy ERROR: " + Util.getStackTraceString(e));
			context.error("Vim destroy ERROR: " + e.getMessage());
		}
	}
	
	/**
	 * Reads receiptId, subtotal, amount, cashBackAmount and currency from inputs[0]. The numbers
	 * pass through getDouble and BigDecimal.valueOf, which uses Double.toString, so 10 becomes
	 * 10.0 with scale 1. getTransactionType then picks which parameter builder is used.
	 */
	public void startTransaction(JSONArray inputs, CallbackContext context) {
		try {
			VimLogger.log(inputs);
			
			JSONObject inputObj = inputs.getJSONObject(0);
			String receiptId = inputObj.getString("receiptId");
			BigDecimal subtotal = BigDecimal.valueOf(inputObj.getDouble("subtotal"));
			BigDecimal amount = BigDecimal.valueOf(inputObj.getDouble("amount"));
			BigDecimal cashBackAmount = BigDecimal.valueOf(inputObj.getDouble("cashBackAmount"));
			String currency = inputObj.getString("currency");
	        
			contexts.put("startTransaction", context);
			// Identifies the new transaction by receipt id plus the current time.
			transId = new TransactionId(receiptId, new Date());
			TransactionParameters txParameters = null;
			TransactionType txType = getTransactionType(amount,subtotal);
			switch (txType) {
				case SALE:
					txParameters = VimBuilders.createTransactionParameters(ecrId, transId, amount, cashBackAmount, CurrencyType.valueOf(currency));
					break;
				case RETURN:
					// Refunds are sent as a positive amount: -8.0 becomes 8.0, and that positive
					// value is also what gets buffered below.
					amount = amount.multiply(new BigDecimal(-1));
					txParameters = VimBuilders.createRefundParameters(ecrId, transId, amount, CurrencyType.valueOf(currency));
					break;
				case REVERSAL:
					// Reversal uses the id of the previously started transaction and the amount of
					// the last successful one, not this call's values.
					txParameters = VimBuilders.createReversalParameters(ecrId, receiptId, lasttransId, lastChargedAmount);
					break;
				case CASHBACK:
					// Unsupported types are answered with OK status and a message, and the
					// terminal is not called. transId is already replaced, but lasttransId and
					// bufferedChargedAmount keep their old values.
					keepOpenReponse("startTransaction", "CASHBACK is not supported", contexts.get("startTransaction"));
					return;
				case WITHDRAW:
					keepOpenReponse("startTransaction", "WITHDRAW is not supported", contexts.get("startTransaction"));
					return;
				default:
					keepOpenReponse("startTransaction", txType.toString() + " is not supported", contexts.get("startTransaction"));
					return;
			}

			// Asynchronous. The outcome arrives in onSuccess or onFailure(TransactionResult).
			terminalApi.startTransaction(txParameters, this);
			
			// Updated only when the start call returns without throwing. For a REVERSAL the
			// buffered amount is the original negative value.
			lasttransId = transId;
			bufferedChargedAmount = amount;
			
		} catch (Exception e) {
			VimLogger.log("Pay ERROR: " + e.getMessage());
			VimLogger.log("Pay ERROR: " + Util.getStackTraceString(e));
			keepOpenReponse("startTransaction", PluginResult.Status.ERROR, e.getMessage(), null, contexts.get("startTransaction"));
		}
	}
	
	/**
	 * Order of checks, using BigDecimal.compareTo, which returns -1, 0 or 1. A negative amount
	 * whose magnitude equals lastChargedAmount gives REVERSAL, and any other negative amount gives
	 * RETURN. If amount exceeds a positive subtotal the result is CASHBACK, and a subtotal of zero
	 * or less gives WITHDRAW. Everything else is SALE. Examples: amount -12.5 after a 12.5 sale
	 * gives REVERSAL. Amount 20 with subtotal 15 gives CASHBACK. Amount 5 with subtotal 0 gives
	 * WITHDRAW. Amount 15 with subtotal 15 gives SALE.
	 */
	public TransactionType getTransactionType(BigDecimal amount, BigDecimal subtotal) {
		if (amount.compareTo(BigDecimal.ZERO) == -1) {
			// BigDecimal.equals also compares scale. Both values come from
			// BigDecimal.valueOf(double), and multiplying by -1 keeps the scale, so equal amounts
			// match.
			if (amount.multiply(new BigDecimal(-1)).equals(lastChargedAmount))
				return TransactionType.REVERSAL;
			else
				return TransactionType.RETURN;
		}
		else if(amount.compareTo(subtotal) == 1 && subtotal.compareTo(BigDecimal.ZERO) == 1) {
			return TransactionType.CASHBACK;
		}
		else if(subtotal.compareTo(BigDecimal.ZERO) <= 0) {
			return TransactionType.WITHDRAW;
		}

		return TransactionType.SALE;
	}
	
	/**
	 * The key must be one sent out by onInputRequest. An unknown key gives a null receiver, the
	 * call throws, and the error goes to context.error. The receiver stays in the map after use.
	 * On success the key is echoed back.
	 */
	public void sendInput(JSONArray inputs, CallbackContext context) {
		try {
			JSONObject inputObj = inputs.getJSONObject(0);
			String key = inputObj.getString("key");
			String input = inputObj.getString("input");
	
			InputReceiver receiver = inputReceivers.get(key);
	
			receiver.inputText(input);
	
			context.success(key);
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
			context.error(e.getMessage());
		}
	}


	/**
	 * Serialises the event first, then accepts the connecting terminal and reports it to the init
	 * and global contexts. A toJson failure therefore skips the accept.
	 */
	@Override
	public void onTerminalConnect(TerminalConnectEvent event) {

		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onTerminalConnect:TerminalConnectEvent - " + json);
			event.acceptTerminal();
			VimLogger.log("Accepted terminal: " + event.getTerminalInformation().getSerialNumber());
			keepOpenReponse("onTerminalConnect:TerminalConnectEvent", "", json, contexts.get("terminalConnectListener"));
			keepOpenReponse("onTerminalConnect:TerminalConnectEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Obtains terminalApi with this object as its VimApiListener. This is the point where login
	 * and transactions become possible. The event goes to the init and global contexts under the
	 * origin string written here.
	 */
	@Override
	public void onTerminalReady(TerminalReadyEvent event) {

		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onTerminalReady:TerminalReadyEvent - " + json);
			terminalApi = event.getTerminal().getVimApi(this);
	    	isReady = true;
			VimLogger.log("Terminal ready: " + event.getTerminal().getTerminalInformation().getSerialNumber());
			keepOpenReponse("onTerminalReady:TerminalConnectEvent", "", json, contexts.get("vimListener"));
			keepOpenReponse("onTerminalReady:TerminalConnectEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
		
	}

	/**
	 * Library errors are only forwarded to "global".
	 */
	@Override
	public void onVimError(VimErrorEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onVimError:VimErrorEvent - " + json);
			keepOpenReponse("onVimError:VimErrorEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Connection changes reach "global" alone.
	 */
	@Override
	public void onConnectionChangedEvent(ConnectionChangedEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onConnectionChangedEvent:ConnectionChangedEvent - " + json);
			keepOpenReponse("onConnectionChangedEvent:ConnectionChangedEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Communication errors are forwarded to "global" only.
	 */
	@Override
	public void onCommunicationErrorEvent(CommunicationErrorEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onCommunicationErrorEvent:CommunicationErrorEvent - " + json);
			keepOpenReponse("onCommunicationErrorEvent:CommunicationErrorEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Card events are forwarded to "global" only, as with the other terminal events below.
	 */
	@Override
	public void onCardEvent(CardEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onCardEvent:CardEvent - " + json);
			keepOpenReponse("onCardEvent:CardEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Maintenance events reach "global" only.
	 */
	@Override
	public void onTerminalMaintenanceEvent(MaintenanceEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onTerminalMaintenanceEvent:MaintenanceEvent - " + json);
			keepOpenReponse("onTerminalMaintenanceEvent:MaintenanceEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Scanned barcodes go to "global" only.
	 */
	@Override
	public void onBarcodeScanEvent(BarcodeScanEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onBarcodeScanEvent:BarcodeScanEvent - " + json);
			keepOpenReponse("onBarcodeScanEvent:BarcodeScanEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Account search events go to "global" only.
	 */
	@Override
	public void onAccountSearchEvent(AccountSearchEvent event) {
		try {
			JSONObject json = VimSerialisers.toJson(event); 
			VimLogger.log("onAccountSearchEvent:AccountSearchEvent - " + json);
			keepOpenReponse("onAccountSearchEvent:AccountSearchEvent", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * The login result goes to both the login and global contexts with OK status.
	 */
	@Override
	public void onSuccess(LoginResult result) {
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:LoginResult - " + json);
			keepOpenReponse("onSuccess:LoginResult", "", json, contexts.get("login"));
			keepOpenReponse("onSuccess:LoginResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * "global" gets OK status while the login context gets ERROR, so only the caller's callback
	 * sees a failure.
	 */
	@Override
	public void onFailure(LoginFailureResult result) {
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:LoginFailureResult - " + json);
			keepOpenReponse("onFailure:LoginFailureResult", "", json, contexts.get("global"));
			keepOpenReponse("onFailure:LoginFailureResult", PluginResult.Status.ERROR, "", json, contexts.get("login"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Timeout reasons go to "global" only, whichever request timed out.
	 */
	@Override
	public void onTimeout(TimeoutReason reason) {
		try {
			JSONObject json = VimSerialisers.toJson(reason); 
			VimLogger.log("onTimeout:TimeoutReason - " + json);
			keepOpenReponse("onTimeout:TimeoutReason", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * The logout result reaches "global" only, not the logout context.
	 */
	@Override
	public void onSuccess(LogoutResult result) {
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:LogoutResult - " + json);
			keepOpenReponse("onSuccess:LogoutResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	@Override
	public void onFailure(LogoutFailureResult result) {
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:LogoutFailureResult - " + json);
			keepOpenReponse("onFailure:LogoutFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Promotes the buffered amount first, making this transaction the reversal candidate. The
	 * first receipt's plain text is added as printText. With no receipts it stays null, and
	 * JSONObject.put drops the key.
	 */
	@Override
	public void onSuccess(TransactionResult result) {
		try {
			lastChargedAmount = bufferedChargedAmount;
			String printText = null;
			if (result.getReceipts().size() > 0)
				printText = result.getReceipts().get(0).getContent().getText().getPlainText();
			
			JSONObject json = VimSerialisers.toJson(result); 
			json.put("printText", printText);
			VimLogger.log("onSuccess:TransactionResult - " + json);
			keepOpenReponse("onSuccess:TransactionResult", "", json, contexts.get("global"));
			keepOpenReponse("onSuccess:TransactionResult", "", json, contexts.get("startTransaction"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * lastChargedAmount is left unchanged. "global" gets OK status and the startTransaction
	 * context gets ERROR.
	 */
	@Override
	public void onFailure(TransactionFailureResult result) {
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:TransactionFailureResult - " + json);
			keepOpenReponse("onFailure:TransactionFailureResult", "", json, contexts.get("global"));
			keepOpenReponse("onFailure:TransactionFailureResult", PluginResult.Status.ERROR, "", json, contexts.get("startTransaction"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Display requests are forwarded to "global" only.
	 */
	@Override
	public void onDisplayRequest(DisplayRequestData data) {
		try {
			JSONObject json = VimSerialisers.toJson(data); 
			VimLogger.log("onDisplayRequest:DisplayRequestData - " + json);
			keepOpenReponse("onDisplayRequest:DisplayRequestData", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * The UUID is placed in both the data and the message field. JavaScript answers with sendInput
	 * using that key, which reaches the stored receiver.
	 */
	@Override
	public void onInputRequest(InputRequestData data, InputReceiver receiver) {
		
		try {
			JSONObject json = VimSerialisers.toJson(data); 
			String key = UUID.randomUUID().toString();
			json.put("key", key);
			inputReceivers.put(key, receiver);
			VimLogger.log("onInputRequest:InputRequestData,InputReceiver - key: " + key + " json: " + json);
			keepOpenReponse("onInputRequest:InputRequestData,InputReceiver", key, json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Aborted input requests go to "global". The matching receiver stays stored.
	 */
	@Override
	public void onInputRequestAborted(InputRequestAbortedData data) {
		try {
			JSONObject json = VimSerialisers.toJson(data); 
			VimLogger.log("onInputRequestAborted:InputRequestAbortedData - " + json);
			keepOpenReponse("onInputRequestAborted:InputRequestAbortedData", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Only the request data is forwarded. The given receiver is not kept.
	 */
	@Override
	public void onPrintRequest(PrintRequestData data, PrintReceiver receiver) {
		try {
			JSONObject json = VimSerialisers.toJson(data); 
			VimLogger.log("onPrintRequest:PrintRequestData,PrintReceiver - " + json);
			keepOpenReponse("onPrintRequest:PrintRequestData,PrintReceiver", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Admin results reach "global" only.
	 */
	@Override
	public void onSuccess(AdminResult result) {
		
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:AdminResult - " + json);
			keepOpenReponse("onSuccess:AdminResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Admin failures reach "global" only.
	 */
	@Override
	public void onFailure(AdminFailureResult result) {
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:AdminFailureResult - " + json);
			keepOpenReponse("onFailure:AdminFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Reconciliation results are forwarded to "global" only.
	 */
	@Override
	public void onSuccess(ReconciliationResult result) {
		
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:ReconciliationResult - " + json);
			keepOpenReponse("onSuccess:ReconciliationResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Reconciliation failures are forwarded to "global" only.
	 */
	@Override
	public void onFailure(ReconciliationFailureResult result) {
		
		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:ReconciliationFailureResult - " + json);
			keepOpenReponse("onFailure:ReconciliationFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Transaction status results go to "global" only.
	 */
	@Override
	public void onSuccess(TransactionStatusResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:TransactionStatusResult - " + json);
			keepOpenReponse("onSuccess:TransactionStatusResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Transaction status failures go to "global" only.
	 */
	@Override
	public void onFailure(TransactionStatusFailureResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:TransactionStatusFailureResult - " + json);
			keepOpenReponse("onFailure:TransactionStatusFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Balance inquiry results reach "global" only.
	 */
	@Override
	public void onSuccess(BalanceInquiryResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:BalanceInquiryResult - " + json);
			keepOpenReponse("onSuccess:BalanceInquiryResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Balance inquiry failures reach "global" only.
	 */
	@Override
	public void onFailure(BalanceInquiryFailureResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:BalanceInquiryFailureResult - " + json);
			keepOpenReponse("onFailure:BalanceInquiryFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Reset context results are forwarded to "global" only.
	 */
	@Override
	public void onSuccess(ResetContextResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:ResetContextResult - " + json);
			keepOpenReponse("onSuccess:ResetContextResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Reset context failures are forwarded to "global" only.
	 */
	@Override
	public void onFailure(ResetContextFailureResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:ResetContextFailureResult - " + json);
			keepOpenReponse("onFailure:ResetContextFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Card info results go to "global" only.
	 */
	@Override
	public void onSuccess(CardInfoResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:CardInfoResult - " + json);
			keepOpenReponse("onSuccess:CardInfoResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Card info failures go to "global" only.
	 */
	@Override
	public void onFailure(CardInfoFailureResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:CardInfoFailureResult - " + json);
			keepOpenReponse("onFailure:CardInfoFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Print results reach "global" only.
	 */
	@Override
	public void onSuccess(PrintResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onSuccess:PrintResult - " + json);
			keepOpenReponse("onSuccess:PrintResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Print failures reach "global" only.
	 */
	@Override
	public void onFailure(PrintFailureResult result) {

		try {
			JSONObject json = VimSerialisers.toJson(result); 
			VimLogger.log("onFailure:PrintFailureResult - " + json);
			keepOpenReponse("onFailure:PrintFailureResult", "", json, contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Part of this class's own PrintReceiver implementation. It sends an empty OK notice to
	 * "global".
	 */
	@Override
	public void printSuccess() {

		try {
			VimLogger.log("printSuccess");
			keepOpenReponse("printSuccess", "", contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}

	/**
	 * Counterpart of printSuccess. It also sends an OK-status notice to "global", with only the
	 * origin telling the two apart.
	 */
	@Override
	public void printFailure() {

		try {
			VimLogger.log("printFailure");
			keepOpenReponse("printFailure", "", contexts.get("global"));
		} catch (Exception e) {
			VimLogger.log("ERROR: " + e.getMessage());
			VimLogger.log("ERROR: " + Util.getStackTraceString(e));
		}
	}
}
