/*
 * Wraps the scanner library in one singleton that holds a license key, a logo flag and the id of
 * the last scan started. startScan checks the camera permission, then either launches the scan
 * activity for a result or asks for the permission. The result helpers later read the serialized
 * scan result from the returned Intent and tag it with the stored id. setHideLogo must run before
 * the first getConfiguration or startScan, because the configuration is built only once.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.farazpardazan.accubin.AccubinActivity
import com.farazpardazan.accubin.AccubinConfiguration
import com.farazpardazan.accubin.AccubinManager
import com.farazpardazan.accubin.core.scanResult.BarcodeScanResult
import com.farazpardazan.accubin.core.scanResult.CardScanResult
import com.farazpardazan.accubin.core.scanResult.ScanResult
import com.farazpardazan.accubin.download.AccubinDownloadListener
import com.farazpardazan.accubin.download.domain.model.AccubinModelUrls

object AccubinScanner {

    private var licenseKey: String? = null
    private var hideLogo: Boolean? = null
    private var lastScanId = ""

    /**
     * Built on first access and then kept, so later hideLogo changes are not seen.
     */
    private val builtConfiguration: AccubinConfiguration by lazy { createConfiguration() }

    private fun createConfiguration(): AccubinConfiguration {
        return AccubinConfiguration().apply {
            customOverlay = R.layout.custom_overlay
            isDisplayDefaultMask = true
            // A null flag leaves the logo shown.
            isHideLogo = hideLogo ?: false
            isDisplayHint = false
        }
    }

    fun setLicenseKey(key: String?) {
        licenseKey = key
    }

    fun setHideLogo(hide: Boolean?) {
        hideLogo = hide
    }

    fun isLibraryReady(context: Context): Boolean {
        return AccubinManager.isLibraryReadyToUse(context)
    }

    fun downloadModels(
        context: Context,
        model: AccubinModelUrls,
        accubinDownloadListener: AccubinDownloadListener
    ) {
        AccubinManager.downloadModelFiles(context, model, accubinDownloadListener)
    }

    fun getConfiguration(): AccubinConfiguration {
        return builtConfiguration
    }

    /**
     * The default blank id still overwrites lastScanId, so results then carry an empty id.
     */
    fun startScan(activity: Activity, scanId: String = "") {
        // Called without an id, so only the camera permission decides.
        if (canStartScan(activity)) {
            this.lastScanId = scanId
            activity.startActivityForResult(AccubinActivity.getIntent(activity, licenseKey, getConfiguration()), 23009)
        } else {
            // No scan starts here; the caller has to call startScan again once the permission is
            // granted.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 8754)
        }
    }

    fun canStartScan(context: Context, scanId: String = ""): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        val isReady = permissionCheck == PackageManager.PERMISSION_GRANTED
        // a non-blank scan id must also match the scan that was started last
        return if (scanId.isBlank()) {
            isReady
        } else {
            // Example: lastScanId "a" and scanId "b" gives false even when the permission is
            // granted.
            isReady && lastScanId == scanId
        }
    }

    fun isCardResult(data: Intent?): Boolean {
        // A null Intent or a missing extra gives false, since null is no CardScanResult.
        return data?.getSerializableExtra(AccubinActivity.EXTRA_SCAN_RESULT) is CardScanResult
    }

    fun isBarcodeResult(data: Intent?): Boolean {
        return data?.getSerializableExtra(AccubinActivity.EXTRA_SCAN_RESULT) is BarcodeScanResult
    }

    fun getBarcodeResult(requestCode: Int, resultCode: Int, data: Intent?): BarcodeResult {
        // The request code must match the one startScan passes.
        if (data != null && requestCode == 23009 && resultCode == Activity.RESULT_OK) {
            val scanResult: ScanResult = data.getSerializableExtra(AccubinActivity.EXTRA_SCAN_RESULT) as ScanResult
            // Throws if the result is a card, so check isBarcodeResult first.
            scanResult as BarcodeScanResult
            // The id is read now, so a startScan in between tags this result with the newer id.
            return BarcodeResult(lastScanId, scanResult.barcodeFormat, scanResult.stringValue)
        } else {
            // Any other request code, a cancelled scan or missing data yields the default BarcodeResult.
            return BarcodeResult()
        }
    }

    fun getCardResult(requestCode: Int, resultCode: Int, data: Intent?): CardResult {
        if (data != null && requestCode == 23009 && resultCode == Activity.RESULT_OK) {
            val scanResult: ScanResult = data.getSerializableExtra(AccubinActivity.EXTRA_SCAN_RESULT) as ScanResult
            scanResult as CardScanResult
            val number = scanResult.number
            val expirationDate = scanResult.expirationDate
            // A null number or expiration date throws here rather than giving a default
            // CardResult.
            return CardResult(lastScanId, number!!, expirationDate!!)
        } else {
            return CardResult()
        }
    }

}
