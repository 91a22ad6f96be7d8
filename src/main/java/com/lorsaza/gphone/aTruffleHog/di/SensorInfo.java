/*
 * Collects the properties of the device's hardware sensors into a DeviceInfo under fixed string
 * keys. Each supported sensor kind has a KeySet holding seven key names. Build first writes
 * "unavailable" under every key of every KeySet. It then asks the SensorManager for all sensors
 * and, for each sensor whose type getKeySet maps to a KeySet, appends that sensor's name, vendor,
 * version, power, resolution, maximum range and minimum delay to per-key lists. Only keys that
 * received values replace their placeholders, so sensor kinds the device lacks keep "unavailable".
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lorsaza.gphone.aTruffleHog.util.MiscUtil;
import com.lorsaza.gphone.aTruffleHog.util.Wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SensorInfo extends BaseInfo {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = SensorInfo.class.getSimpleName();

	/**
	 * Holds the seven DeviceInfo key names for one sensor kind. The fields are private and have no
	 * setters, so each instance keeps the names it was built with.
	 */
	public static class KeySet {
		private String m_szName = null;
		private String m_szVendor = null;
		private String m_szVer = null;
		private String m_szPwr = null;
		private String m_szResolution = null;
		private String m_szMaxVal = null;
		private String m_szDelay = null;

		protected KeySet(String szName, String szVendor, String szVer,
				String szPwr, String szResolution, String szMaxVal, String szDelay) {
			m_szName = szName;
			m_szVendor = szVendor;
			m_szVer = szVer;
			m_szPwr = szPwr;
			m_szResolution = szResolution;
			m_szMaxVal = szMaxVal;
			m_szDelay = szDelay;
		}

		public String getKey4SensorName() {
			return m_szName;
		}

		public String getKey4SensorVendor() {
			return m_szVendor;
		}

		public String getKey4SensorVer() {
			return m_szVer;
		}

		public String getKey4SensorPwrConsumption() {
			return m_szPwr;
		}

		public String getKey4SensorRes() {
			return m_szResolution;
		}

		public String getKey4SensorMaxRange() {
			return m_szMaxVal;
		}

		public String getKey4SensorMinDelay() {
			return m_szDelay;
		}
	}

	/**
	 * Each constant follows the pattern "ss_<kind>_<property>"; renaming a string changes the key
	 * Build writes into DeviceInfo.
	 */
	private static final KeySet KEYSET_ACC = new KeySet("ss_acc_name",
			"ss_acc_vendor", "ss_acc_version", "ss_acc_power", "ss_acc_resolution",
			"ss_acc_max", "ss_acc_min_delay");
	private static final KeySet KEYSET_GRAV = new KeySet("ss_gravity_name",
			"ss_gravity_vendor", "ss_gravity_version", "ss_gravity_power",
			"ss_gravity_resolution", "ss_gravity_max", "ss_gravity_min_delay");
	private static final KeySet KEYSET_GYRO = new KeySet("ss_gyro_name",
			"ss_gyro_vendor", "ss_gyro_version", "ss_gyro_power",
			"ss_gyro_resolution", "ss_gyro_max", "ss_gyro_min_delay");
	private static final KeySet KEYSET_HUMI = new KeySet("ss_humid_name",
			"ss_humid_vendor", "ss_humid_version", "ss_humid_power",
			"ss_humid_resolution", "ss_humid_max", "ss_humid_min_delay");
	private static final KeySet KEYSET_LIGH = new KeySet("ss_light_name",
			"ss_light_vendor", "ss_light_version", "ss_light_power",
			"ss_light_resolution", "ss_light_max", "ss_light_min_delay");
	private static final KeySet KEYSET_LINE = new KeySet("ss_linear_name",
			"ss_linear_vendor", "ss_linear_version", "ss_linear_power",
			"ss_linear_resolution", "ss_linear_max", "ss_linear_min_delay");
	private static final KeySet KEYSET_MAG = new KeySet("ss_mag_name",
			"ss_mag_vendor", "ss_mag_version", "ss_mag_power",
			"ss_mag_resolution", "ss_mag_max", "ss_mag_min_delay");
	private static final KeySet KEYSET_ORIE = new KeySet("ss_orient_name",
			"ss_orient_vendor", "ss_orient_version", "ss_orient_power",
			"ss_orient_resolution", "ss_orient_max", "ss_orient_min_delay");
	private static final KeySet KEYSET_PRES = new KeySet("ss_pressure_name",
			"ss_pressure_vendor", "ss_pressure_version", "ss_pressure_power",
			"ss_pressure_resolution", "ss_pressure_max", "ss_pressure_min_delay");
	private static final KeySet KEYSET_PROX = new KeySet("ss_proximity_name",
			"ss_proximity_vendor", "ss_proximity_version", "ss_proximity_power",
			"ss_proximity_resolution", "ss_proximity_max", "ss_proximity_min_delay");
	private static final KeySet KEYSET_ROT = new KeySet("ss_rot_name",
			"ss_rot_vendor", "ss_rot_version", "ss_rot_power",
			"ss_rot_resolution", "ss_rot_max", "ss_rot_min_delay");
	private static final KeySet KEYSET_TEMP = new KeySet("ss_temp_name",
			"ss_temp_vendor", "ss_temp_version", "ss_temp_power",
			"ss_temp_resolution", "ss_temp_max", "ss_temp_min_delay");

	/**
	 * Lists all twelve KeySets so Build can pre-fill every key. A new KeySet must be added both
	 * here and in getKeySet: missing here, its keys get no placeholder; missing there, they are
	 * never filled.
	 */
	private static final KeySet[] KEYSET = new KeySet[] { KEYSET_ACC,
			KEYSET_GRAV, KEYSET_GYRO, KEYSET_HUMI, KEYSET_LIGH, KEYSET_LINE,
			KEYSET_MAG, KEYSET_ORIE, KEYSET_PRES, KEYSET_PROX, KEYSET_ROT,
			KEYSET_TEMP };

	static void Build(DeviceInfo di) {
		// Pre-filling every key means each early return below still leaves a complete set of keys.
		for (KeySet oKey : KEYSET) {
			di.Put(oKey.getKey4SensorName(), "unavailable");
			di.Put(oKey.getKey4SensorVendor(), "unavailable");
			di.Put(oKey.getKey4SensorVer(), "unavailable");
			di.Put(oKey.getKey4SensorPwrConsumption(), "unavailable");
			di.Put(oKey.getKey4SensorRes(), "unavailable");
			di.Put(oKey.getKey4SensorMaxRange(), "unavailable");
			di.Put(oKey.getKey4SensorMinDelay(), "unavailable");
		}

		SensorManager oMgr = MiscUtil.GetSensorManager();
		// Without a SensorManager, or with no sensors, the placeholders stay and
		// "ss_available_type" is never written.
		if (oMgr == null) {
			return;
		}
		List<Sensor> oLst = oMgr.getSensorList(Sensor.TYPE_ALL);
		if (oLst == null || oLst.isEmpty()) {
			return;
		}
		// Collects each distinct sensor type code, including types that getKeySet does not map.
		ArrayList<Integer> oTypes = new ArrayList<Integer>(oLst.size());
		Iterator<Sensor> oIter = oLst.iterator();
		Sensor oItm = null;
		KeySet oKey = null;
		ArrayList<String> oName = null;
		ArrayList<String> oVend = null;
		ArrayList<String> oVer = null;
		ArrayList<String> oPwr = null;
		ArrayList<String> oRes = null;
		ArrayList<String> oMax = null;
		ArrayList<String> oDelay = null;
		// Maps each key name to a list with one entry per sensor of that kind. The seven lists of
		// one kind grow together, so index i in each refers to the same sensor. For example, two
		// accelerometers give "ss_acc_name" the list [first name, second name] and "ss_acc_vendor"
		// their two vendors in the same order.
		HashMap<String, ArrayList<String>> oVal = new HashMap<String, ArrayList<String>>();
		while (oIter.hasNext()) {
			oItm = oIter.next();
			// A null KeySet means an unmapped type: no properties are recorded, but the type still
			// counts in oTypes.
			oKey = getKeySet(oItm.getType());
			if (oKey != null) {
				oName = oVal.get(oKey.getKey4SensorName());
				if (oName == null) {
					oName = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorName(), oName);
				}
				oVend = oVal.get(oKey.getKey4SensorVendor());
				if (oVend == null) {
					oVend = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorVendor(), oVend);
				}
				oVer = oVal.get(oKey.getKey4SensorVer());
				if (oVer == null) {
					oVer = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorVer(), oVer);
				}
				oPwr = oVal.get(oKey.getKey4SensorPwrConsumption());
				if (oPwr == null) {
					oPwr = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorPwrConsumption(), oPwr);
				}
				oRes = oVal.get(oKey.getKey4SensorRes());
				if (oRes == null) {
					oRes = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorRes(), oRes);
				}
				oMax = oVal.get(oKey.getKey4SensorMaxRange());
				if (oMax == null) {
					oMax = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorMaxRange(), oMax);
				}
				oDelay = oVal.get(oKey.getKey4SensorMinDelay());
				if (oDelay == null) {
					oDelay = new ArrayList<String>(2);
					oVal.put(oKey.getKey4SensorMinDelay(), oDelay);
				}

				oName.add(oItm.getName());
				oVend.add(oItm.getVendor());
				oVer.add(String.valueOf(oItm.getVersion()));
				oPwr.add(String.valueOf(oItm.getPower()));
				oRes.add(String.valueOf(oItm.getResolution()));
				oMax.add(String.valueOf(oItm.getMaximumRange()));
				// A negative minimum delay is stored as "unavailable" rather than skipped, so this
				// list keeps the same length as its six sibling lists.
				int iDelay = Wrapper.GetSensorMinDelay(oItm);
				oDelay.add(iDelay >= 0 ? String.valueOf(iDelay)
						: "unavailable");
			}

			// The contains check keeps each type code once, even when several sensors share a
			// type.
			if (!oTypes.contains(oItm.getType())) {
				oTypes.add(oItm.getType());
			}
		}

		Iterator<String> oIterKey = oVal.keySet().iterator();
		String szKey = null;
		ArrayList<String> listVal = null;
		while (oIterKey.hasNext()) {
			szKey = oIterKey.next();
			listVal = oVal.get(szKey);
			// A list exists only once a sensor has been added to it, so each stored list has at
			// least one entry and replaces the string placeholder with a list.
			if (listVal != null && !listVal.isEmpty()) {
				di.Put(szKey, listVal);
			}
		}

		if (!oTypes.isEmpty()) {
			di.Put("ss_available_type", oTypes);
		}
	}

	/**
	 * Returns the KeySet for an Android sensor type constant, or null for any type not listed
	 * here.
	 */
	public static KeySet getKeySet(int iType) {
		KeySet returnObj = null;
		switch (iType) {
		case Sensor.TYPE_ACCELEROMETER:
			returnObj = KEYSET_ACC;
			break;
		case Sensor.TYPE_GRAVITY:
			returnObj = KEYSET_GRAV;
			break;
		case Sensor.TYPE_GYROSCOPE:
			returnObj = KEYSET_GYRO;
			break;
		case Sensor.TYPE_LIGHT:
			returnObj = KEYSET_LIGH;
			break;
		case Sensor.TYPE_LINEAR_ACCELERATION:
			returnObj = KEYSET_LINE;
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			returnObj = KEYSET_MAG;
			break;
		case Sensor.TYPE_ORIENTATION:
			returnObj = KEYSET_ORIE;
			break;
		case Sensor.TYPE_PRESSURE:
			returnObj = KEYSET_PRES;
			break;
		case Sensor.TYPE_TEMPERATURE:
		// Both temperature types share KEYSET_TEMP, so on a device with both, their entries land
		// in the same lists.
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			returnObj = KEYSET_TEMP;
			break;
		case Sensor.TYPE_PROXIMITY:
			returnObj = KEYSET_PROX;
			break;
		case Sensor.TYPE_ROTATION_VECTOR:
			returnObj = KEYSET_ROT;
			break;
		case Sensor.TYPE_RELATIVE_HUMIDITY:
			returnObj = KEYSET_HUMI;
			break;
		}
		return returnObj;
	}
}
