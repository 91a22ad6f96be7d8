/*
 * Maps short key strings to readable labels, such as "ss_acc_vendor" to "Vendor" or "cp_abi" to
 * "ABI". The keys are string constants in the public nested class K and the labels are string
 * constants in the private nested class N. _GetMap reads both classes by reflection and pairs the
 * i-th declared field of K with the i-th declared field of N. It builds the map on the first call
 * to GetName or GetKeys and stores it in a static field that later calls reuse. Callers pass K's
 * constants to GetName to get a label, or use GetKeys to list every key that was loaded.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

/**
 * Has only static members, so nothing here depends on an instance; all state is the one shared
 * map.
 */
public class DeviceInfoKey {
	static final int VERSION = 100;
	/**
	 * Evaluates to "DeviceInfoKey" when the class loads.
	 */
	private final static String LOG_TAG = DeviceInfoKey.class.getSimpleName();

	/**
	 * Lazily built cache from K values to N labels. It stays null until the first _GetMap call and
	 * is then reused as it stands, even if that build stopped early or found unequal field counts.
	 */
	private static HashMap<String, String> m_mapKey2Name;
	
	/**
	 * Returns null when strKey is not one of K's values, including a null key. Labels repeat
	 * across groups, so K.SS_ACC_VENDOR and K.SS_GYRO_VENDOR both give "Vendor". The label alone
	 * does not say which sensor it came from.
	 */
	public static String GetName(final String strKey) {
		// Every call goes through _GetMap, so the first call to either public method pays for the
		// reflection.
		final HashMap<String, String> map = _GetMap();
		return map.get(strKey);
	}
	
	/**
	 * Returns HashMap's key set, which is a view backed by the map. Removing an element from it
	 * removes that entry from the shared cache for every later GetName call. Its iteration order
	 * follows hashing, not the declaration order in K.
	 */
	public static Set<String> GetKeys() {
		final HashMap<String, String> map = _GetMap();
		return map.keySet();
	}
	
	// Pairs the fields of K and N by their declaration position.
	private static HashMap<String, String> _GetMap() {
		// Returns the cached map once it exists, so the reflection below runs only on the first
		// call.
		if (m_mapKey2Name != null)
			return m_mapKey2Name;
		// getDeclaredFields lists every field declared in K, not only the public String constants.
		// Any field added to K takes part in the index pairing and must hold a String, or the cast
		// below throws ClassCastException, which is not caught here.
		final Field []fldKeys = K.class.getDeclaredFields();
		final Field []fldNames = N.class.getDeclaredFields();
		// n both sizes the map and bounds the loop, and it is valid only if both classes declare
		// the same number of fields.
		final int n = fldKeys.length;
		
		// The map is stored before it is filled, so an early return below still leaves a non-null
		// map that later calls reuse.
		m_mapKey2Name = new HashMap<String, String>(n);
		
		// If the counts differ, pairing by index would attach labels to the wrong keys, so the
		// empty map is returned and stays cached. GetName then yields null for every key and
		// GetKeys is empty. For example, adding a field to K without a matching one in N makes n
		// one larger than fldNames.length, and no entry is loaded at all.
		if (n != fldNames.length)
			return m_mapKey2Name;
		Field  fldKey, fldName;
		try {
			// Index i joins the i-th K field with the i-th N field. At i = 0, "ss_available_type"
			// from K.SS_AVAILABLE_TYPE gets the label "Available sensors" from
			// N.SS_AVAILABLE_TYPE.
			for (int i = 0; i < n; i++) {
				fldKey = fldKeys[i];
				fldName = fldNames[i];
				// get(null) reads a static field, so this works only because the fields are
				// static. The outer class may read N's fields even though N is private.
				final String strKey = (String) fldKey.get(null);
				final String strName = (String) fldName.get(null);
				// If two K fields held the same value, put would keep only the label of the later
				// one, so K's values must be distinct for every label to be kept.
				m_mapKey2Name.put(strKey, strName);
			}
		} catch (IllegalArgumentException e) {
			// stop filling; keep what was read so far
		} catch (IllegalAccessException e) {
			// stop filling; keep what was read so far
		}
		
		// This same instance is returned now and on every later call, whether it is complete or
		// was cut short by an exception.
		return m_mapKey2Name;
	}
	
	/**
	 * Only the position of a field links it to its key in K; its name plays no part. Matching
	 * names between N and K mean nothing unless the fields also sit at the same index.
	 */
	private static class N {
		/**
		 * This is index 0 of the pairing. Inserting a field anywhere in N shifts every later label
		 * onto the next key in K, unless K gets a field at the same spot.
		 */
		public static final String SS_AVAILABLE_TYPE = "Available sensors";
		// All sensors.
		public static final String SS_ACC_NAME = "Accelerometer";
		/**
		 * Each sensor group repeats the labels "Vendor" through "Min delay", so distinct keys such
		 * as ss_acc_vendor and ss_mag_vendor end up with equal values.
		 */
		public static final String SS_ACC_VENDOR = "Vendor";
		public static final String SS_ACC_VERSION = "Version";
		public static final String SS_ACC_POWER = "Power";
		public static final String SS_ACC_MAX = "Max range";
		public static final String SS_ACC_RESOLUTION = "Resolution";
		public static final String SS_ACC_MIN_DELAY = "Min delay";
		
		/**
		 * Each sensor group starts with its own label in the NAME slot, followed by the shared
		 * labels in the same order as the accelerometer group. K must follow the same order.
		 */
		public static final String SS_MAG_NAME = "Magnetic field";
		public static final String SS_MAG_VENDOR = "Vendor";
		public static final String SS_MAG_VERSION = "Version";
		public static final String SS_MAG_POWER = "Power";
		public static final String SS_MAG_MAX = "Max range";
		public static final String SS_MAG_RESOLUTION = "Resolution";
		public static final String SS_MAG_MIN_DELAY = "Min delay";

		public static final String SS_ORIENT_NAME = "Orientation";
		public static final String SS_ORIENT_VENDOR = "Vendor";
		public static final String SS_ORIENT_VERSION = "Version";
		public static final String SS_ORIENT_POWER = "Power";
		public static final String SS_ORIENT_MAX = "Max range";
		public static final String SS_ORIENT_RESOLUTION = "Resolution";
		public static final String SS_ORIENT_MIN_DELAY = "Min delay";
		
		public static final String SS_GYRO_NAME = "Gyroscope";
		public static final String SS_GYRO_VENDOR = "Vendor";
		public static final String SS_GYRO_VERSION = "Version";
		public static final String SS_GYRO_POWER = "Power";
		public static final String SS_GYRO_MAX = "Max range";
		public static final String SS_GYRO_RESOLUTION = "Resolution";
		public static final String SS_GYRO_MIN_DELAY = "Min delay";
		
		public static final String SS_LIGHT_NAME = "Light";
		public static final String SS_LIGHT_VENDOR = "Vendor";
		public static final String SS_LIGHT_VERSION = "Version";
		public static final String SS_LIGHT_POWER = "Power";
		public static final String SS_LIGHT_MAX = "Max range";
		public static final String SS_LIGHT_RESOLUTION = "Resolution";
		public static final String SS_LIGHT_MIN_DELAY = "Min delay";
		
		public static final String SS_PRESSURE_NAME = "Pressure";
		public static final String SS_PRESSURE_VENDOR = "Vendor";
		public static final String SS_PRESSURE_VERSION = "Version";
		public static final String SS_PRESSURE_POWER = "Power";
		public static final String SS_PRESSURE_MAX = "Max range";
		public static final String SS_PRESSURE_RESOLUTION = "Resolution";
		public static final String SS_PRESSURE_MIN_DELAY = "Min delay";

		public static final String SS_TEMP_NAME = "Ambient temperature";
		public static final String SS_TEMP_VENDOR = "Vendor";
		public static final String SS_TEMP_VERSION = "Version";
		public static final String SS_TEMP_POWER = "Power";
		public static final String SS_TEMP_MAX = "Max range";
		public static final String SS_TEMP_RESOLUTION = "Resolution";
		public static final String SS_TEMP_MIN_DELAY = "Min delay";
		
		public static final String SS_PROXIMITY_NAME = "Proximity";
		public static final String SS_PROXIMITY_VENDOR = "Vendor";
		public static final String SS_PROXIMITY_VERSION = "Version";
		public static final String SS_PROXIMITY_POWER = "Power";
		public static final String SS_PROXIMITY_MAX = "Max range";
		public static final String SS_PROXIMITY_RESOLUTION = "Resolution";
		public static final String SS_PROXIMITY_MIN_DELAY = "Min delay";
		
		public static final String SS_GRAVITY_NAME = "Gravity";
		public static final String SS_GRAVITY_VENDOR = "Vendor";
		public static final String SS_GRAVITY_VERSION = "Version";
		public static final String SS_GRAVITY_POWER = "Power";
		public static final String SS_GRAVITY_MAX = "Max range";
		public static final String SS_GRAVITY_RESOLUTION = "Resolution";
		public static final String SS_GRAVITY_MIN_DELAY = "Min delay";
		
		public static final String SS_LINEAR_NAME = "Linear acceleration";
		public static final String SS_LINEAR_VENDOR = "Vendor";
		public static final String SS_LINEAR_VERSION = "Version";
		public static final String SS_LINEAR_POWER = "Power";
		public static final String SS_LINEAR_MAX = "Max range";
		public static final String SS_LINEAR_RESOLUTION = "Resolution";
		public static final String SS_LINEAR_MIN_DELAY = "Min delay";
		
		public static final String SS_ROT_NAME = "Rotation vector";
		public static final String SS_ROT_VENDOR = "Vendor";
		public static final String SS_ROT_VERSION = "Version";
		public static final String SS_ROT_POWER = "Power";
		public static final String SS_ROT_MAX = "Max range";
		public static final String SS_ROT_RESOLUTION = "Resolution";
		public static final String SS_ROT_MIN_DELAY = "Min delay";
		
		public static final String SS_HUMID_NAME = "Relative humidity";
		public static final String SS_HUMID_VENDOR = "Vendor";
		public static final String SS_HUMID_VERSION = "Version";
		public static final String SS_HUMID_POWER = "Power";
		public static final String SS_HUMID_MAX = "Max range";
		public static final String SS_HUMID_RESOLUTION = "Resolution";
		public static final String SS_HUMID_MIN_DELAY = "Min delay";
		
		/**
		 * The CP labels follow the last sensor group directly. K's CP block must also come right
		 * after its humidity keys for the indexes to line up.
		 */
		public static final String CP_ABI = "ABI";
		public static final String CP_ABI2 = "ABI2";
		public static final String CP_IMPLEMENTER = "Implementer";
		public static final String CP_ARCHITECTURE = "Architecture";
		public static final String CP_PART = "Part";
		public static final String CP_VARIANT = "Variant";
		public static final String CP_REVISION = "Revision";
		public static final String CP_LABEL = "Label";
		public static final String CP_MIPS = "MIPS";
		public static final String CP_FEATURES = "Features";
		
		public static final String CP_VM_CORE_NUM = "VM core number";
		public static final String CP_CORE_NUM = "Physical core number";
		public static final String CP_MAX_FREQ = "Max frequency";
		public static final String CP_MIN_FREQ = "Min frequency";
		
		/**
		 * Unlike the sensor blocks, each display label is unique, so GetName on a dp_ key gives a
		 * label that identifies its entry.
		 */
		public static final String DP_SCREEN_SIZE = "Screen size";
		public static final String DP_LAYOUT_SIZE = "Layout size";
		public static final String DP_LAYOUT_ASPECT = "Layout aspect";
		public static final String DP_LAYOUT_AWIDTH = "Layout available width";
		public static final String DP_LAYOUT_AHEIGHT = "Layout available height";
		public static final String DP_LAYOUT_SWIDTH = "Layout smallest width";
		public static final String DP_SDENSITY = "Scaled density";
		public static final String DP_DENSITY = "Density";
		public static final String DP_DDPI = "Density DPI";
		public static final String DP_XDPI = "X DPI";
		public static final String DP_YDPI = "Y DPI";
		public static final String DP_H = "Height";
		public static final String DP_W = "Width";
		public static final String DP_REFRESH_RATE = "Refresh rate";
		public static final String DP_PIXEL_FMT = "Pixel format";
		public static final String DP_FONT_SCALE = "Font scale";
		
		public static final String BT_AVA = "Bluetooth supported";
		public static final String BT_INTERFACE = "Interface";
		
		public static final String WF_AVA = "Wifi supported";
		public static final String WF_MULTICAST = "Multicast enabled";
		public static final String WF_DUAL_BAND = "Dual-band supported";
		public static final String WF_DIRECT = "Wifi direct supported";
		/**
		 * Shares the label "Interface" with BT_INTERFACE, so only the key tells the Bluetooth and
		 * Wi-Fi entries apart.
		 */
		public static final String WF_INTERFACE = "Interface";
		
		public static final String UR_ID = "Device ID";
		public static final String UR_COUNTRY = "Country";
		public static final String UR_LANG = "Language";
		public static final String UR_LANG_REGION = "Language region";
		
		public static final String TP_TYPE = "Phone type";
		public static final String TP_VERSION = "Software version";
		public static final String TP_OP_NAME = "Operator name";
		public static final String TP_SIM_COUNTRY = "Operator country";
		public static final String TP_SIM_MCC = "Operator MCC";
		public static final String TP_SIM_MNC = "Operator MNC";
		
		public static final String ST_MANUFACTURE = "Manufacture";
		public static final String ST_BRAND = "Brand";
		public static final String ST_MODEL = "Model";
		public static final String ST_DEVICE = "Device";
		public static final String ST_PRODUCT = "Product";
		public static final String ST_MID = "Model ID";
		public static final String ST_ID = "ID";
		public static final String ST_INCREMENTAL = "Release incremental";
		public static final String ST_CODENAME = "Release codename";
		public static final String ST_RELEASE = "Android version";
		public static final String ST_RADIO = "Baseband version";
		public static final String ST_NAVIGATION = "Navigation device";
		public static final String ST_KEYBOARD = "Keyboard";
		public static final String ST_TOUCH_SCREEN = "Touch screen";
		public static final String ST_BOARD = "Board";
		public static final String ST_BOOTLOADER = "Bootloader";
		public static final String ST_DISPLAY = "Build number";
		public static final String ST_FINGERPRINT = "Build finger print";
		public static final String ST_HARDWARE = "Hardware";
		public static final String ST_HOST = "Host";
		public static final String ST_SDK_INT = "API level";
		public static final String ST_TAGS = "Build tags";
		public static final String ST_TIME = "Build time";
		public static final String ST_TYPE = "Build type";
		public static final String ST_USER = "Build user";
		public static final String ST_LINUX_VERSION = "Kernel version";
		public static final String ST_ROOTED = "Rooted";
		public static final String ST_FEATURES = "Hardware features";
		public static final String ST_GLES_VERSION = "GLES version";
		public static final String ST_VM_VERSION = "VM version";
		public static final String ST_ROM_NAME = "ROM name";
		public static final String ST_ROM_VERSION = "ROM version";
		public static final String ST_ROM_DEVNAME = "ROM developer name";
		
		public static final String SG_1ST_EXT_PATH = "Primary external storage path";
		public static final String SG_1ST_EXT_REMOVABLE = "Primary external storage removable";
		public static final String SG_1ST_EXT_EMULATED = "Primary external storage emulated";
		public static final String SG_1ST_EXT_SIZE = "Primary external storage size";
		public static final String SG_EXT_NUM = "External storage number";
		public static final String SG_2ND_EXT_PATH = "Secondary external storage path";
		public static final String SG_2ND_EXT_SIZE = "Secondary external storage size";
		public static final String SG_INT_PATH = "Internal storage path";
		public static final String SG_INT_SIZE = "Internal storage size";
		
		public static final String MI_RAM_TOTAL = "RAM total";
		public static final String MI_THRESHOLD = "Low threshold";
		public static final String MI_NATIVE_HEAP = "Native heap";
		public static final String MI_VM_MAX_MEM = "VM max memory";
		public static final String MI_SWAP_TOTAL = "Swap total";
		
		public static final String AP_INK_VERSION = "INK version";
		public static final String AP_INK_CREATE_TIME = "INK create time"; 
		
		public static final String CA_NUMBER = "Camera number";
		
		public static final String CA_FACING = "Facing";
		/**
		 * Same label as SS_ORIENT_NAME, so GetName returns "Orientation" for both ca_orientation
		 * and ss_orient_name.
		 */
		public static final String CA_ORIENTATION = "Orientation";
		public static final String CA_PV_SIZE = "Preview sizes";
		public static final String CA_PV_FMT = "Preview formats";
		public static final String CA_PV_FRATE = "Preview frame rates";
		public static final String CA_PV_FPS = "Preview FPS";
		public static final String CA_PIC_FMT = "Picture formats";
		public static final String CA_PIC_SIZE = "Picture sizes";
		public static final String CA_THUMB_SIZE = "Thumbnail sizes";
		public static final String CA_VSIZE = "Video sizes";
		public static final String CA_FLASH = "Flash modes";
		public static final String CA_FOCUS = "Focus modes";
		public static final String CA_WBAL = "White balance";
		public static final String CA_ABAND = "Anti-banding";
		public static final String CA_CEFFECT = "Color effect";
		public static final String CA_SCENE = "Scene modes";
		public static final String CA_PIXELS = "Pixels";
		public static final String CA_ZOOM = "Zoom";
		public static final String CA_SMOOTH_ZOOM = "Smooth zoom";
	}

	/**
	 * Public so callers can pass these constants to GetName. Each value becomes a map key, and
	 * each field must sit at the same index as its label in N.
	 */
	public static class K {
		/**
		 * The key strings follow the field names in lower case, but _GetMap reads only the values.
		 * Renaming a field changes nothing, while editing a value changes the key callers must
		 * use.
		 */
		public static final String SS_AVAILABLE_TYPE = "ss_available_type";
		// All sensors
		public static final String SS_ACC_NAME = "ss_acc_name";
		public static final String SS_ACC_VENDOR = "ss_acc_vendor";
		public static final String SS_ACC_VERSION = "ss_acc_version";
		public static final String SS_ACC_POWER = "ss_acc_power";
		public static final String SS_ACC_MAX = "ss_acc_max";
		public static final String SS_ACC_RESOLUTION = "ss_acc_resolution";
		public static final String SS_ACC_MIN_DELAY = "ss_acc_min_delay";
		
		public static final String SS_MAG_NAME = "ss_mag_name";
		public static final String SS_MAG_VENDOR = "ss_mag_vendor";
		public static final String SS_MAG_VERSION = "ss_mag_version";
		public static final String SS_MAG_POWER = "ss_mag_power";
		public static final String SS_MAG_MAX = "ss_mag_max";
		public static final String SS_MAG_RESOLUTION = "ss_mag_resolution";
		public static final String SS_MAG_MIN_DELAY = "ss_mag_min_delay";

		public static final String SS_ORIENT_NAME = "ss_orient_name";
		public static final String SS_ORIENT_VENDOR = "ss_orient_vendor";
		public static final String SS_ORIENT_VERSION = "ss_orient_version";
		public static final String SS_ORIENT_POWER = "ss_orient_power";
		public static final String SS_ORIENT_MAX = "ss_orient_max";
		public static final String SS_ORIENT_RESOLUTION = "ss_orient_resolution";
		public static final String SS_ORIENT_MIN_DELAY = "ss_orient_min_delay";
		
		public static final String SS_GYRO_NAME = "ss_gyro_name";
		public static final String SS_GYRO_VENDOR = "ss_gyro_vendor";
		public static final String SS_GYRO_VERSION = "ss_gyro_version";
		public static final String SS_GYRO_POWER = "ss_gyro_power";
		public static final String SS_GYRO_MAX = "ss_gyro_max";
		public static final String SS_GYRO_RESOLUTION = "ss_gyro_resolution";
		public static final String SS_GYRO_MIN_DELAY = "ss_gyro_min_delay";
		
		public static final String SS_LIGHT_NAME = "ss_light_name";
		public static final String SS_LIGHT_VENDOR = "ss_light_vendor";
		public static final String SS_LIGHT_VERSION = "ss_light_version";
		public static final String SS_LIGHT_POWER = "ss_light_power";
		public static final String SS_LIGHT_MAX = "ss_light_max";
		public static final String SS_LIGHT_RESOLUTION = "ss_light_resolution";
		public static final String SS_LIGHT_MIN_DELAY = "ss_light_min_delay";
		
		public static final String SS_PRESSURE_NAME = "ss_pressure_name";
		public static final String SS_PRESSURE_VENDOR = "ss_pressure_vendor";
		public static final String SS_PRESSURE_VERSION = "ss_pressure_version";
		public static final String SS_PRESSURE_POWER = "ss_pressure_power";
		public static final String SS_PRESSURE_MAX = "ss_pressure_max";
		public static final String SS_PRESSURE_RESOLUTION = "ss_pressure_resolution";
		public static final String SS_PRESSURE_MIN_DELAY = "ss_pressure_min_delay";

		public static final String SS_TEMP_NAME = "ss_temp_name";
		public static final String SS_TEMP_VENDOR = "ss_temp_vendor";
		public static final String SS_TEMP_VERSION = "ss_temp_version";
		public static final String SS_TEMP_POWER = "ss_temp_power";
		public static final String SS_TEMP_MAX = "ss_temp_max";
		public static final String SS_TEMP_RESOLUTION = "ss_temp_resolution";
		public static final String SS_TEMP_MIN_DELAY = "ss_temp_min_delay";
		
		public static final String SS_PROXIMITY_NAME = "ss_proximity_name";
		public static final String SS_PROXIMITY_VENDOR = "ss_proximity_vendor";
		public static final String SS_PROXIMITY_VERSION = "ss_proximity_version";
		public static final String SS_PROXIMITY_POWER = "ss_proximity_power";
		public static final String SS_PROXIMITY_MAX = "ss_proximity_max";
		public static final String SS_PROXIMITY_RESOLUTION = "ss_proximity_resolution";
		public static final String SS_PROXIMITY_MIN_DELAY = "ss_proximity_min_delay";
		
		public static final String SS_GRAVITY_NAME = "ss_gravity_name";
		public static final String SS_GRAVITY_VENDOR = "ss_gravity_vendor";
		public static final String SS_GRAVITY_VERSION = "ss_gravity_version";
		public static final String SS_GRAVITY_POWER = "ss_gravity_power";
		public static final String SS_GRAVITY_MAX = "ss_gravity_max";
		public static final String SS_GRAVITY_RESOLUTION = "ss_gravity_resolution";
		public static final String SS_GRAVITY_MIN_DELAY = "ss_gravity_min_delay";
		
		public static final String SS_LINEAR_NAME = "ss_linear_name";
		public static final String SS_LINEAR_VENDOR = "ss_linear_vendor";
		public static final String SS_LINEAR_VERSION = "ss_linear_version";
		public static final String SS_LINEAR_POWER = "ss_linear_power";
		public static final String SS_LINEAR_MAX = "ss_linear_max";
		public static final String SS_LINEAR_RESOLUTION = "ss_linear_resolution";
		public static final String SS_LINEAR_MIN_DELAY = "ss_linear_min_delay";
		
		public static final String SS_ROT_NAME = "ss_rot_name";
		public static final String SS_ROT_VENDOR = "ss_rot_vendor";
		public static final String SS_ROT_VERSION = "ss_rot_version";
		public static final String SS_ROT_POWER = "ss_rot_power";
		public static final String SS_ROT_MAX = "ss_rot_max";
		public static final String SS_ROT_RESOLUTION = "ss_rot_resolution";
		public static final String SS_ROT_MIN_DELAY = "ss_rot_min_delay";
		
		public static final String SS_HUMID_NAME = "ss_humid_name";
		public static final String SS_HUMID_VENDOR = "ss_humid_vendor";
		public static final String SS_HUMID_VERSION = "ss_humid_version";
		public static final String SS_HUMID_POWER = "ss_humid_power";
		public static final String SS_HUMID_MAX = "ss_humid_max";
		public static final String SS_HUMID_RESOLUTION = "ss_humid_resolution";
		public static final String SS_HUMID_MIN_DELAY = "ss_humid_min_delay";
		
		/**
		 * The CP block must keep the same order as N's CP block. cp_abi2 gets the label "ABI2"
		 * only because both fields sit at the same index.
		 */
		public static final String CP_ABI = "cp_abi";
		public static final String CP_ABI2 = "cp_abi2";
		public static final String CP_IMPLEMENTER = "cp_implementer";
		public static final String CP_ARCHITECTURE = "cp_architecture";
		public static final String CP_PART = "cp_part";
		public static final String CP_VARIANT = "cp_variant";
		public static final String CP_REVISION = "cp_revision";
		public static final String CP_LABEL = "cp_label";
		public static final String CP_MIPS = "cp_mips";
		public static final String CP_FEATURES = "cp_features";
		
		public static final String CP_VM_CORE_NUM = "cp_vm_core_num";
		public static final String CP_CORE_NUM = "cp_core_num";
		public static final String CP_MAX_FREQ = "cp_max_freq";
		public static final String CP_MIN_FREQ = "cp_min_freq";
		
		public static final String DP_SCREEN_SIZE = "dp_screen_size";
		public static final String DP_LAYOUT_SIZE = "dp_layout_size";
		public static final String DP_LAYOUT_ASPECT = "dp_layout_aspect";
		public static final String DP_LAYOUT_AWIDTH = "dp_layout_awidth";
		public static final String DP_LAYOUT_AHEIGHT = "dp_layout_aheight";
		public static final String DP_LAYOUT_SWIDTH = "dp_layout_swidth";
		public static final String DP_SDENSITY = "dp_sdensity";
		public static final String DP_DENSITY = "dp_density";
		public static final String DP_DDPI = "dp_ddpi";
		public static final String DP_XDPI = "dp_xdpi";
		public static final String DP_YDPI = "dp_ydpi";
		public static final String DP_H = "dp_h";
		public static final String DP_W = "dp_w";
		public static final String DP_REFRESH_RATE = "dp_refresh_rate";
		public static final String DP_PIXEL_FMT = "dp_pixel_fmt";
		public static final String DP_FONT_SCALE = "dp_font_scale";
		
		/**
		 * GetKeys returns these strings, not the field names, so code that iterates the keys sees
		 * "bt_ava" rather than BT_AVA.
		 */
		public static final String BT_AVA = "bt_ava";
		public static final String BT_INTERFACE = "bt_interface";
		
		public static final String WF_AVA = "wf_ava";
		public static final String WF_MULTICAST = "wf_multicast";
		public static final String WF_DUAL_BAND = "wf_dual_band";
		public static final String WF_DIRECT = "wf_direct";
		public static final String WF_INTERFACE = "wf_interface";
		
		public static final String UR_ID = "ur_id";
		public static final String UR_COUNTRY = "ur_country";
		public static final String UR_LANG = "ur_lang";
		public static final String UR_LANG_REGION = "ur_lang_region";
		
		public static final String TP_TYPE = "tp_type";
		public static final String TP_VERSION = "tp_version";
		public static final String TP_OP_NAME = "tp_op_name";
		public static final String TP_SIM_COUNTRY = "tp_sim_country";
		public static final String TP_SIM_MCC = "tp_sim_mcc";
		public static final String TP_SIM_MNC = "tp_sim_mnc";
		
		/**
		 * ST_DISPLAY gets "Build number" and ST_MID gets "Model ID" because of their positions in
		 * N, not because of the words in their names.
		 */
		public static final String ST_MANUFACTURE = "st_manufacture";
		public static final String ST_BRAND = "st_brand";
		public static final String ST_MODEL = "st_model";
		public static final String ST_DEVICE = "st_device";
		public static final String ST_PRODUCT = "st_product";
		public static final String ST_MID = "st_mid";
		public static final String ST_ID = "st_id";
		public static final String ST_INCREMENTAL = "st_incremental";
		public static final String ST_CODENAME = "st_codename";
		public static final String ST_RELEASE = "st_release";
		public static final String ST_RADIO = "st_radio";
		public static final String ST_NAVIGATION = "st_navigation";
		public static final String ST_KEYBOARD = "st_keyboard";
		public static final String ST_TOUCH_SCREEN = "st_touch_screen";
		public static final String ST_BOARD = "st_board";
		public static final String ST_BOOTLOADER = "st_bootloader";
		public static final String ST_DISPLAY = "st_display";
		public static final String ST_FINGERPRINT = "st_fingerprint";
		public static final String ST_HARDWARE = "st_hardware";
		public static final String ST_HOST = "st_host";
		public static final String ST_SDK_INT = "st_sdk_int";
		public static final String ST_TAGS = "st_tags";
		public static final String ST_TIME = "st_time";
		public static final String ST_TYPE = "st_type";
		public static final String ST_USER = "st_user";
		public static final String ST_LINUX_VERSION = "st_linux_version";
		public static final String ST_ROOTED = "st_rooted";
		public static final String ST_FEATURES = "st_features";
		public static final String ST_GLES_VERSION = "st_gles_version";
		public static final String ST_VM_VERSION = "st_vm_version";
		public static final String ST_ROM_NAME = "st_rom_name";
		public static final String ST_ROM_VERSION = "st_rom_version";
		public static final String ST_ROM_DEVNAME = "st_rom_devname";
		
		/**
		 * The first-storage keys and second-storage keys differ only in prefix and label. Swapping
		 * their order in one class but not the other would swap their labels without any error.
		 */
		public static final String SG_1ST_EXT_PATH = "sg_1st_ext_path";
		public static final String SG_1ST_EXT_REMOVABLE = "sg_1st_ext_removable";
		public static final String SG_1ST_EXT_EMULATED = "sg_1st_ext_emulated";
		public static final String SG_1ST_EXT_SIZE = "sg_1st_ext_size";
		public static final String SG_EXT_NUM = "sg_ext_num";
		public static final String SG_2ND_EXT_PATH = "sg_2nd_ext_path";
		public static final String SG_2ND_EXT_SIZE = "sg_2nd_ext_size";
		public static final String SG_INT_PATH = "sg_int_path";
		public static final String SG_INT_SIZE = "sg_int_size";
		
		public static final String MI_RAM_TOTAL = "mi_ram_total";
		public static final String MI_THRESHOLD = "mi_threshold";
		public static final String MI_NATIVE_HEAP = "mi_native_heap";
		public static final String MI_VM_MAX_MEM = "mi_vm_max_mem";
		public static final String MI_SWAP_TOTAL = "mi_swap_total";
		
		public static final String AP_INK_VERSION = "ap_ink_version";
		public static final String AP_INK_CREATE_TIME = "ap_ink_create_time"; 
		
		/**
		 * CA_NUMBER sits apart from the camera fields below it, and N keeps the same blank-line
		 * split. The gap has no effect, but the field order across it still counts.
		 */
		public static final String CA_NUMBER = "ca_number";
		
		public static final String CA_FACING = "ca_facing";
		public static final String CA_ORIENTATION = "ca_orientation";
		public static final String CA_PV_SIZE = "ca_pv_size";
		public static final String CA_PV_FMT = "ca_pv_fmt";
		public static final String CA_PV_FRATE = "ca_pv_frate";
		public static final String CA_PV_FPS = "ca_pv_fps";
		public static final String CA_PIC_FMT = "ca_pic_fmt";
		public static final String CA_PIC_SIZE = "ca_pic_size";
		public static final String CA_THUMB_SIZE = "ca_thumb_size";
		public static final String CA_VSIZE = "ca_vsize";
		public static final String CA_FLASH = "ca_flash";
		public static final String CA_FOCUS = "ca_focus";
		public static final String CA_WBAL = "ca_wbal";
		public static final String CA_ABAND = "ca_aband";
		public static final String CA_CEFFECT = "ca_ceffect";
		public static final String CA_SCENE = "ca_scene";
		public static final String CA_PIXELS = "ca_pixels";
		public static final String CA_ZOOM = "ca_zoom";
		/**
		 * This is the last field, so its index must equal the last index in N. Otherwise the count
		 * check in _GetMap leaves the whole map empty.
		 */
		public static final String CA_SMOOTH_ZOOM = "ca_smooth_zoom";
	}
}
