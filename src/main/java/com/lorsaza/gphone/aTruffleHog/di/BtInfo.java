/*
 * Collects Bluetooth adapter and bonded-device details for display, using public BluetoothAdapter
 * calls plus methods looked up by reflection that may be absent on a given platform. The private
 * getBtData does the work for one group, capability or connection. When given a DeviceInfo, it
 * writes only the availability and interface-name entries there and skips the display-only items.
 * Reflection handles are resolved lazily into static fields by loadHiddenApi and
 * BtDevHelper.loadHiddenBtDev, and each reflective call catches its exceptions, so a missing
 * method just leaves its key out. Result maps are keyed by display labels, and KeyComp orders
 * those labels by a fixed priority table.
 */
package com.lorsaza.gphone.aTruffleHog.di;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Bluetooth info collector, mainly using hidden and undocumented API to get
 * info.
 *
 * Call method {@link #Build(DeviceInfo, Context)}, it will save collected info
 * into {@link DeviceInfo}.
 * Call method {@link #getBtData(Context, int, boolean)} to get Bluetooth info
 * for showing on UI.
 * Call method {@link #getSortedKeyOfBtData(HashMap)} to order the keys before
 * display.
 */
public class BtInfo extends BaseInfo {

	private static final String			LOG_TAG					=
			BtInfo.class.getSimpleName();							// Tag name for log.

	/**
	 * Group indices accepted by getBtData and getBtDataGroupName; for any other value getBtData
	 * returns null.
	 */
	public final static int				GROUP_CAPABILITY			=
			0;
	public final static int				GROUP_CONNECT				=
			1;
	/**
	 * Upper bound that getBtDataGroupName checks before it reads GROUP_NAME.
	 */
	private final static int			GROUP_MAX					=
			2;
	/**
	 * Titles are indexed by GROUP_CAPABILITY and GROUP_CONNECT; keep their order and GROUP_MAX in
	 * step.
	 */
	private final static String[]		GROUP_NAME					=
			{ "Bluetooth capability",
			   "Bluetooth connection"};									// Group titles.

	/**
	 * Format used by getBtDevName; a device named Phone gives Device - Phone.
	 */
	private final static String			STR_DEV					= "Device - %s";

	// Capability items.
	private final static String			KEY_CAPABILITY_BT_AVA	=
			DeviceInfoKey.GetName("bt_ava");						// Is Bluetooth capability
																	// available?
	private final static String			KEY_CAPABILITY_ADDR		= "MAC";
	/**
	 * Same text as BtDevHelper.KEY_NAME, so getBtDevName can read this key from a device map built
	 * by putDevIntoDataSet, and KeyComp gives the Name entry of both kinds of map priority 1.
	 */
	private final static String			KEY_CAPABILITY_NAME		= "Name";
	private final static String			KEY_CAPABILITY_TIMEOUT	=
			"Discovery timeout";
	private final static String			KEY_CAPABILITY_STATE	= "State";
	private final static String			KEY_CAPABILITY_INTERFACE	=
			DeviceInfoKey.GetName("bt_interface");					// Bluetooth interface name.


	// Connection items.
	private static final String			KEY_CONNECT_CONN		=
			"Connection";
	private static final String			KEY_CONNECT_SCAN		=
			"Scan mode";

	/**
	 * Labels for the per-profile states that getBtData reads through the reflected
	 * getProfileConnectionState.
	 */
	private static final String			KEY_CONNECT_A2DP		=
			"A2DP conn.";
	private static final String			KEY_CONNECT_HEADSET		=
			"Headset conn.";
	private static final String			KEY_CONNECT_HEALTH		=
			"Health conn.";

	// Hidden API holder.
	private static Class<?>				m_oClsProp				= null;
	/**
	 * Reflection handles filled by loadHiddenApi; each stays null when its lookup fails, and
	 * getBtData tests a handle, or m_oClsProp for the interface-name pair, before invoking it.
	 */
	private static Method				m_oMetProp				= null;
	private static Method				m_oMetInterface			= null;
	private static Method				m_oMetConn				= null;

	private static Method				m_oMetTimeout			= null;

	private static Method				m_oMetProfConn			= null;

	/**
	 * Set once loadHiddenApi has run, whether or not the lookups succeeded, so failed lookups are
	 * not retried.
	 */
	private static boolean				m_bLoadApi				= false;

	/**
	 * Build and save Bluetooth info into {@link DeviceInfo}.
	 *
	 * @param oDevInfo
	 *            Device info holder.
	 * @param oCtx
	 *            Context.
	 */
	static void Build(final DeviceInfo oDevInfo, final Context oCtx) {
		// Collects only the capability group and passes a DeviceInfo so the bt_ava and
		// bt_interface entries get written; the returned map is discarded.
		getBtData(oCtx, GROUP_CAPABILITY, oDevInfo);
	}

	/**
	 * Get Bluetooth data group name.
	 *
	 * @param iGroup
	 *            Index of group. 0 <= iGroup < GROUP_MAX
	 * @return Group name.
	 */
	public static String getBtDataGroupName(final int iGroup) {
		String szRtn = null;

		// Indexes outside 0 to GROUP_MAX - 1 return null instead of throwing; for example, 2 gives
		// null.
		if (iGroup >= 0 && iGroup < GROUP_MAX) {
			szRtn = GROUP_NAME[iGroup];
		}
		return szRtn;
	}

	/**
	 * Get device name string.
	 *
	 * @param oDev
	 *            Device info.
	 * @return Device name string.
	 */
	public static String getBtDevName(final HashMap<String, String> oDev) {
		String szRtn = null;

		if (oDev != null) {
			// A map with no Name key, such as one for a device whose getName was null or empty, is
			// labelled Device - unknown; a null map returns null.
			if (!oDev.containsKey(KEY_CAPABILITY_NAME)) {
				szRtn = String.format(STR_DEV, "unknown");
			} else {
				szRtn =
						String.format(STR_DEV,
								      oDev.get(KEY_CAPABILITY_NAME));
			}
		}

		return szRtn;
	}

	private static BluetoothAdapter getBtAdapter() {
		BluetoothAdapter oBt = null;

		// Any exception from the default-adapter lookup is treated as no adapter, and getBtData
		// then returns null.
		try {
			oBt = BluetoothAdapter.getDefaultAdapter();
		} catch (final Exception e) {
			; // ignore
		}
		return oBt;
	}

	@SuppressWarnings("deprecation")
	private static HashMap<String, String> getBtData(final Context oCtx,
			final int iGroup, final DeviceInfo oDevInfo) {
		HashMap<String, String> oRtn = null;

		// Resolves the reflective handles first, because the branches below test them for null.
		loadHiddenApi();
		if (iGroup == GROUP_CAPABILITY) {
			final PackageManager oPkg = oCtx.getPackageManager();
			final ConnectivityManager oConn =
					(ConnectivityManager) oCtx.getSystemService(
							Context.CONNECTIVITY_SERVICE);

			if (oDevInfo != null) {
				// Bluetooth info saved to preference are display on UI. The
				// default values are used when Bluetooth capability is not
				// available on platform.
				oDevInfo.Put("bt_ava", "unavailable"); // Default value!!
				oDevInfo.Put("bt_interface", "unknown"); // Default value!!
			}

			// If either service is missing, or the adapter below is null, the method returns null
			// and DeviceInfo keeps only the defaults just written.
			if (oPkg != null && oConn != null) {
				final BluetoothAdapter oBt = getBtAdapter();

				if (oBt != null) {
					String szVal;
					oRtn = new HashMap<String, String>();

					// Name, MAC, state and timeout are display-only and are skipped when a
					// DeviceInfo is given, so the saved data holds only availability and interface
					// name.
					if (oDevInfo == null) {
						// Prepare data for UI display.
						szVal = getName(oBt);
						if (szVal != null && szVal.length() > 0) {
							oRtn.put(KEY_CAPABILITY_NAME, szVal);
						}
					}

					if (oDevInfo == null) {
						// Prepare data for UI display.
						szVal = getAddress(oBt);
						// The address is shown only in 17-character colon-separated hex form, such
						// as 00:11:22:AA:BB:CC; any other form is dropped.
						if (szVal != null && szVal.length() > 0 &&
								isValidMacAddress(szVal)) {
							oRtn.put(KEY_CAPABILITY_ADDR,
									 szVal);
						}
					}

					// The stored value is the text true or false from the Bluetooth feature check,
					// and it goes into both the map and DeviceInfo.
					if (oPkg != null) {
						// Bluetooth capability.
						szVal =
								String.valueOf(oPkg.hasSystemFeature(
										PackageManager.FEATURE_BLUETOOTH));
						oRtn.put(KEY_CAPABILITY_BT_AVA, szVal);
						if (oDevInfo != null) {
							oDevInfo.Put("bt_ava", szVal);
						}
					}

					if (oDevInfo == null) {
						// Prepare data for UI display.
						final int iSta = getBtState(oBt);

						// getBtState returns -1 when the state could not be read, and then no
						// State entry is added; a value not covered by the switch is shown as its
						// number.
						if (iSta >= 0) {
							switch (iSta) {
								case BluetoothAdapter.STATE_DISCONNECTED:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "disconnected");
									break;
								case BluetoothAdapter.STATE_CONNECTING:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "connecting");
									break;
								case BluetoothAdapter.STATE_CONNECTED:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "connected");
									break;
								case BluetoothAdapter.STATE_DISCONNECTING:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "disconnecting");
									break;
								case BluetoothAdapter.STATE_OFF:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "off");
									break;
								case BluetoothAdapter.STATE_TURNING_ON:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "turning on");
									break;
								case BluetoothAdapter.STATE_ON:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "on");
									break;
								case BluetoothAdapter.STATE_TURNING_OFF:
									oRtn.put(KEY_CAPABILITY_STATE,
											 "turning off");
									break;
								default:
									oRtn.put(KEY_CAPABILITY_STATE,
											 String.valueOf(iSta));
									break;
							}
						} // No display. 
					}

					// m_oClsProp is non-null only when LinkProperties, getLinkProperties and
					// getInterfaceName were all found, so both handles used below are set.
					if (m_oClsProp != null) {
						// Interface name.
						final NetworkInfo oInfo =
								oConn.getNetworkInfo(
										ConnectivityManager.TYPE_BLUETOOTH);

						if (oInfo != null) {
							Object oName = null;
							Object oSubName = null;

							// Reads the interface of the network type, then of its subtype; an
							// exception keeps the names read before it, so a failure on the
							// subtype still leaves oName.
							try {
								final Object oProp =
										m_oMetProp.invoke(
												oConn,
												oInfo.getType());
								oName =
										m_oMetInterface.invoke(
												oProp);
								final Object oPropSub =
										m_oMetProp.invoke(
												oConn,
												oInfo.getSubtype());
								oSubName =
										m_oMetInterface.invoke(
												oPropSub);
							} catch (final Exception e) {
								; // ignore
							}

							if (oName != null) {
								if (oSubName != null) {
									// Joins both names with one backslash, because the Java
									// literal holds a single backslash; names X and Y give X \ Y.
									szVal =
											String.format(
													"%s \\ %s",
													oName,
													oSubName);
								} else {
									szVal = oName.toString();
								}
								oRtn.put(KEY_CAPABILITY_INTERFACE,
										 szVal);
								// Replaces the unknown default written at the top only when an
								// interface name was found.
								if (oDevInfo != null) {
									oDevInfo.Put("bt_interface",
											szVal);
								}
							} // Ignore if no valid interface name.
						} // Ignore if no Bluetooth available.
					} // API unavailable.

					// The discoverable timeout is shown only for display, and only while the
					// adapter is connectable and discoverable; getScanMode returns -1 on failure,
					// which never matches.
					if (oDevInfo == null && m_oMetTimeout != null &&
							getScanMode(oBt) == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
						// Timeout.
						Object oVal = null; // Try call API.

						try {
							oVal = m_oMetTimeout.invoke(oBt);
						} catch (final Exception e) {
							; // ignore
						}

						// A non-Integer result is skipped; a result of 120 is shown as 120 Sec(s),
						// while 0 or less is left out.
						if (oVal != null && oVal instanceof Integer) {
							final int iVal = Integer.class.cast(oVal);

							if (iVal > 0) {
								oRtn.put(KEY_CAPABILITY_TIMEOUT,
										 String.format("%d Sec(s)",
												iVal));
							} // Ignore if zero or negative value.
						} // Ignore unusually result.	
					}
				} // Ignore if no Bluetooth adapter.
			}
		} else if (iGroup == GROUP_CONNECT) {
			// Connection data is display-only; when a DeviceInfo is given, this group returns
			// null.
			if (oDevInfo == null) {
				// An exception from getDefaultAdapter here reaches the caller, because it is not
				// wrapped the way getBtAdapter wraps it.
				final BluetoothAdapter oBt = BluetoothAdapter.getDefaultAdapter();

				if (oBt != null) {
					oRtn = new HashMap<String, String>();
					int iVal;

					if (m_oMetConn != null) {
						// Connect state.
						Object oVal = null;

						try {
							oVal = m_oMetConn.invoke(oBt);
						} catch (final Exception e) {
							; // ignore
						}

						// The reflected connection state is matched against the adapter state
						// constants; any other integer is shown as its number.
						if (oVal != null && oVal instanceof Integer) {
							iVal = Integer.class.cast(oVal);
							switch (iVal) {
								case BluetoothAdapter.STATE_DISCONNECTED:
									oRtn.put(KEY_CONNECT_CONN,
											 "disconnected");
									break;
								case BluetoothAdapter.STATE_CONNECTING:
									oRtn.put(KEY_CONNECT_CONN,
											 "connecting");
									break;
								case BluetoothAdapter.STATE_CONNECTED:
									oRtn.put(KEY_CONNECT_CONN,
											 "connected");
									break;
								case BluetoothAdapter.STATE_DISCONNECTING:
									oRtn.put(KEY_CONNECT_CONN,
											 "disconnecting");
									break;
								case BluetoothAdapter.STATE_OFF:
									oRtn.put(KEY_CONNECT_CONN,
											 "off");
									break;
								case BluetoothAdapter.STATE_ON:
									oRtn.put(KEY_CONNECT_CONN,
											 "on");
									break;
								case BluetoothAdapter.STATE_TURNING_OFF:
									oRtn.put(KEY_CONNECT_CONN,
											 "turning off");
									break;
								case BluetoothAdapter.STATE_TURNING_ON:
									oRtn.put(KEY_CONNECT_CONN,
											 "turning on");
									break;
								default:
									oRtn.put(KEY_CONNECT_CONN,
											 String.valueOf(iVal));
									break;
							}
						}
					} // Ignore if API not available.

					// Scan mode.
					iVal = getScanMode(oBt);

					// getScanMode returns -1 when the adapter could not be queried, and case -1
					// then adds no Scan mode entry.
					switch (iVal) {
						case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
							oRtn.put(KEY_CONNECT_SCAN,
									 "connectable");
							break;
						case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
							oRtn.put(KEY_CONNECT_SCAN,
									 "connectable discoverable");
							break;
						case BluetoothAdapter.SCAN_MODE_NONE:
							oRtn.put(KEY_CONNECT_SCAN,
									 "none");
							break;
						case -1:
							// Scan mode unavailable.
							break;
						default:
							oRtn.put(KEY_CONNECT_SCAN,
									 String.valueOf(iVal));
							break;
					}

					if (m_oMetProfConn != null) {
						Object oA2dp = null;
						Object oHeadset = null;
						Object oHealth = null;

						// All three profile queries share one try, so an exception on A2DP also
						// leaves the headset and health results null, and an exception on headset
						// leaves health null.
						try {
							oA2dp =
									m_oMetProfConn.invoke(
											oBt,
											BluetoothProfile.A2DP);
							oHeadset =
									m_oMetProfConn.invoke(
											oBt,
											BluetoothProfile.HEADSET);
							oHealth =
									m_oMetProfConn.invoke(
											oBt,
											BluetoothProfile.HEALTH);
						} catch (final Exception e) {
							; // ignore
						}

						// Each profile result becomes a readable state. Integers outside the four
						// profile states are shown as numbers, and non-Integer results are
						// skipped.
						if (oA2dp != null && oA2dp instanceof Integer) {
							iVal = Integer.class.cast(oA2dp);

							switch (iVal) {
								case BluetoothProfile.STATE_CONNECTED:
									oRtn.put(KEY_CONNECT_A2DP,
											 "connected");
									break;
								case BluetoothProfile.STATE_CONNECTING:
									oRtn.put(KEY_CONNECT_A2DP,
											 "connecting");
									break;
								case BluetoothProfile.STATE_DISCONNECTED:
									oRtn.put(KEY_CONNECT_A2DP,
											 "disconnected");
									break;
								case BluetoothProfile.STATE_DISCONNECTING:
									oRtn.put(KEY_CONNECT_A2DP,
											 "disconnecting");
									break;
								default:
									oRtn.put(KEY_CONNECT_A2DP,
											 String.valueOf(iVal));
									break;
							}
						}

						if (oHeadset != null && oHeadset instanceof Integer) {
							iVal = Integer.class.cast(oHeadset);

							switch (iVal) {
								case BluetoothProfile.STATE_CONNECTED:
									oRtn.put(KEY_CONNECT_HEADSET,
											 "connected");
									break;
								case BluetoothProfile.STATE_CONNECTING:
									oRtn.put(KEY_CONNECT_HEADSET,
											 "connecting");
									break;
								case BluetoothProfile.STATE_DISCONNECTED:
									oRtn.put(KEY_CONNECT_HEADSET,
											 "disconnected");
									break;
								case BluetoothProfile.STATE_DISCONNECTING:
									oRtn.put(KEY_CONNECT_HEADSET,
											 "disconnecting");
									break;
								default:
									oRtn.put(KEY_CONNECT_HEADSET,
											 String.valueOf(iVal));
									break;
							}
						}

						if (oHealth != null && oHealth instanceof Integer) {
							iVal = Integer.class.cast(oHealth);
							switch (iVal) {
								case BluetoothProfile.STATE_CONNECTED:
									oRtn.put(KEY_CONNECT_HEALTH,
											 "connected");
									break;
								case BluetoothProfile.STATE_CONNECTING:
									oRtn.put(KEY_CONNECT_HEALTH,
											 "connecting");
									break;
								case BluetoothProfile.STATE_DISCONNECTED:
									oRtn.put(KEY_CONNECT_HEALTH,
											 "disconnected");
									break;
								case BluetoothProfile.STATE_DISCONNECTING:
									oRtn.put(KEY_CONNECT_HEALTH,
											 "disconnecting");
									break;
								default:
									oRtn.put(KEY_CONNECT_HEALTH,
											 String.valueOf(iVal));
									break;
							}
						}
					}
				} // Ignore if no Bluetooth adapter.
			}
		} // Other group parameter are ignored.

		// Null when the group is unknown, when a needed service or the adapter is missing, or when
		// connection data was asked for with a DeviceInfo.
		return oRtn;
	}
	
	/**
	 * Get data for displaying on UI.
	 *
	 * @param oCtx
	 *            Context.
	 * @param iGroup
	 *            Group index.
	 * @param bPreview
	 *            True to also save capability info into {@link DeviceInfo};
	 *            connection info is then not collected.
	 * @return Bluetooth data.
	 */
	public static HashMap<String, String> getBtData(final Context oCtx,
			int iGroup, final boolean bPreview) {
		// bPreview true passes DeviceInfo.GetInstance(oCtx), which drops the display-only items
		// and writes capability values into it; false passes null and returns the full display
		// data.
		return getBtData(oCtx, iGroup,
				bPreview ? DeviceInfo.GetInstance(oCtx) :
						null);
	}

	/**
	 * Get sorted Bluetooth data key set as well as sort the keys. Keys are
	 * ordered by display priority while displaying.
	 *
	 * @param oData
	 *            Bluetooth info.
	 * @return Sorted keys.
	 */
	public static String[] getSortedKeyOfBtData(final HashMap<String, String> oData) {
		String[] oRtn = null;

		// A null map gives null; an empty map gives an empty array.
		if (oData != null) {
			final Set<String> oSet = oData.keySet();

			if (oSet != null) {
				// Orders the keys with KeyComp: keys in its table by priority, then all other keys
				// alphabetically ignoring case, then null.
				oRtn = oSet.toArray(new String[oSet.size()]);
				Arrays.sort(oRtn, new KeyComp());
			}
		}
		return oRtn;
	}

	/**
	 * Get bonded Bluetooth device data.
	 *
	 * @return Bluetooth device data.
	 */
	public static ArrayList<HashMap<String, String>> getBtDevData() {
		// Null when there is no adapter; an empty list when the bonded set is empty or could not
		// be read.
		ArrayList<HashMap<String, String>> oRtn = null;
		final BluetoothAdapter oBt = BluetoothAdapter.getDefaultAdapter();

		if (oBt != null) {
			final Set<BluetoothDevice> oDevs = getBtDevs(oBt);

			if (oDevs != null && !oDevs.isEmpty()) {
				final Iterator<BluetoothDevice> oItr = oDevs.iterator();

				oRtn =
						new ArrayList<HashMap<String, String>>();
				while (oItr.hasNext()) {
					final BluetoothDevice oDev = oItr.next();

					// Each non-null device gets its own map, and maps left empty are not added, so
					// the list can be shorter than the bonded set.
					if (oDev != null) {
						final HashMap<String, String> oDevInfo =
								new HashMap<String, String>();

						BtDevHelper.putDevIntoDataSet(oDev,
								oDevInfo);
						if (!oDevInfo.isEmpty()) {
							oRtn.add(oDevInfo);
						}
					}
				}
			} else {
				oRtn = new ArrayList<HashMap<String, String>>();
			}
		}
		return oRtn;
	}

	/**
	 * Each adapter getter here wraps one call and turns any exception into null, or into -1 for
	 * the integer ones, so callers need only a null or negative check.
	 */
	@SuppressWarnings("deprecation")
	private static String getName(final BluetoothAdapter oBt) {
		String szRtn = null;

		if (oBt != null) {
			try {
				szRtn = oBt.getName();
			} catch (final Exception e) {
				; // ignore
			}
		}
		return szRtn;
	}

	@SuppressWarnings("deprecation")
	private static String getAddress(final BluetoothAdapter oBt) {
		String szRtn = null;

		if (oBt != null) {
			try {
				szRtn = oBt.getAddress();
			} catch (final Exception e) {
				; // ignore
			}
		}
		return szRtn;
	}

	/**
	 * -1 is outside the adapter state constants, so getBtData treats it as a state that could not
	 * be read.
	 */
	private static int getBtState(final BluetoothAdapter oBt) {
		int iRtn = -1;

		if (oBt != null) {
			try {
				iRtn = oBt.getState();
			} catch (final Exception e) {
				; // ignore
			}
		}
		return iRtn;
	}

	private static int getScanMode(final BluetoothAdapter oBt) {
		int iRtn = -1;

		if (oBt != null) {
			try {
				iRtn = oBt.getScanMode();
			} catch (final Exception e) {
				; // ignore
			}
		}
		return iRtn;
	}

	/**
	 * Returns null on exception; getBtDevData handles null the same as an empty set.
	 */
	@SuppressWarnings("deprecation")
	private static Set<BluetoothDevice> getBtDevs(final BluetoothAdapter oBt) {
		Set<BluetoothDevice> oRtn = null;

		if (oBt != null) {
			try {
				oRtn = oBt.getBondedDevices();
			} catch (final Exception e) {
				; // ignore
			}
		}
		return oRtn;
	}

	/**
	 * Check if a string is a valid Mac address(6 bytes) string. Only accept
	 * standard Mac address format which are separated by ':'.
	 *
	 * @param szMac
	 *            Mac address string.
	 * @return <code>true</code> if valid.
	 */
	protected static boolean isValidMacAddress(final String szMac) {
		// Only strings of exactly 17 characters are checked; null or any other length gives false.
		boolean bRtn = false;

		if (szMac != null && szMac.length() == 17) {
			// Check individual byte one by one.
			final char[] szDat = szMac.toCharArray();

			bRtn = true;
			// Walks from the last character to the first and stops at the first mismatch.
			// Positions where i % 3 == 2 (2, 5, 8, 11 and 14) must be ':', and every other
			// position must be a hex digit in either case. 00:1A:2b:3C:4d:5E passes;
			// 00-1A-2B-3C-4D-5E fails at index 14.
			for (int i = 16; i >= 0 && bRtn; --i) {
				if ((i % 3) == 2) {
					if (szDat[i] == ':') {
						bRtn = true;
					} else {
						bRtn = false;
					}
				} else if ((szDat[i] >= 'a' && szDat[i] <= 'f') ||
						(szDat[i] >= 'A' && szDat[i] <= 'F') ||
						(szDat[i] >= '0' && szDat[i] <= '9')) {
					bRtn = true;
				} else {
					bRtn = false;
				}
			}
		}
		return bRtn;
	}

	private static void loadHiddenApi() {
		// The timeout, connection and interface lookups sit in separate try blocks, so a failure
		// in one group leaves the others usable.
		if (!m_bLoadApi) {
			try {
				// Scan mode timeout in Second(s).
				m_oMetTimeout =
						BluetoothAdapter.class
						.getMethod("getDiscoverableTimeout");
			} catch (final Exception e) {
				; // ignore
			}

			// getConnectionState and getProfileConnectionState share this try, so
			// getProfileConnectionState is looked up only when getConnectionState was found.
			try {
				// Bluetooth connection state.
				m_oMetConn = BluetoothAdapter.class
						.getMethod("getConnectionState");
				// Bluetooth profile connection state.
				m_oMetProfConn =
						BluetoothAdapter.class.getMethod(
								"getProfileConnectionState",
								int.class);
			} catch (final Exception e) {
				; // ignore
			}

			try {
				m_oClsProp =
						Class.forName("android.net.LinkProperties");
				// Interface name.
				m_oMetProp =
						ConnectivityManager.class.getMethod(
								"getLinkProperties", int.class);
				m_oMetInterface = m_oClsProp.getMethod("getInterfaceName");
			} catch (final Exception e) {
				// Clearing the class reference marks the interface-name pair unusable even if
				// getLinkProperties was found, because getBtData checks only m_oClsProp.
				m_oClsProp = null;
			}

			// Set even when lookups failed, so later calls skip reflection entirely.
			m_bLoadApi = true;
		}
	}

	/**
	 * Helper class for get device information.
	 *
	 */
	private static class BtDevHelper {
		/**
		 * Keys for one device map: Name, MAC and Bond come from public calls, and the rest come
		 * from reflection handles or BluetoothClass constants.
		 */
		private static final String		KEY_ALIAS	= "Alias";		// Alternate device name.
		/**
		 * KEY_ALIASNAME is the same key as KEY_ALIAS, so a non-empty alias name replaces the alias
		 * value in a device map.
		 */
		private static final String		KEY_ALIASNAME	= KEY_ALIAS;
		private static final String		KEY_TRUST	= "Trusted";
		private static final String		KEY_DOCK	= "Is dock";
		// Class.
		private static final String		KEY_CLS_MAJOR	=
				"Major category";
		private static final String		KEY_CLS		= "Category";
		// Service(s).
		private static final String		KEY_SERV	= "Function";
		// Name and address.
		private static final String		KEY_NAME	= "Name";
		private static final String		KEY_ADDR	= "MAC";
		private static final String		KEY_BOND	= "Bond";

		// Hidden API.
		private static Method			MET_ALIAS		= null;
		/**
		 * Handles set by loadHiddenBtDev; a null handle means the method was not found, and its
		 * key is then left out.
		 */
		private static Method			MET_ALIASNAME	= null;
		private static Method			MET_TRUST		= null;
		private static Method			MET_DOCK		= null;

		/**
		 * Static final int fields of BluetoothClass.Device.Major, BluetoothClass.Device and
		 * BluetoothClass.Service. Each stays null when its class yields no such field, and the
		 * matching key is then skipped.
		 */
		private static Field[]			FIELD_CLS_MAJOR		=
				null;
		private static Field[]			FIELD_CLS			=
				null;
		private static Field[]			FIELD_SERV			=
				null;
		/**
		 * Set after the first loadHiddenBtDev run, so the reflection is done only once.
		 */
		private static boolean			m_bLoad				= false;

		/**
		 * Fills oData in place and returns it; a null device or a null map returns null and adds
		 * nothing.
		 */
		private static HashMap<String, String> putDevIntoDataSet(final BluetoothDevice oDev,
				final HashMap<String, String> oData) {
			HashMap<String, String> oRtn = null;

			loadHiddenBtDev();
			if (oDev != null && oData != null) {
				String szVal;

				oRtn = oData;
				// Name.
				szVal = oDev.getName();
				if (szVal != null && szVal.length() > 0) {
					oRtn.put(KEY_NAME, szVal);
				}

				// Address.
				szVal = oDev.getAddress();
				if (szVal != null && szVal.length() > 0) {
					oRtn.put(KEY_ADDR, szVal);
				}

				// Bond.
				switch (oDev.getBondState()) {
					// Any bond state other than these three constants adds no Bond entry.
					case BluetoothDevice.BOND_NONE:
						oRtn.put(KEY_BOND, "none");
						break;
					case BluetoothDevice.BOND_BONDED:
						oRtn.put(KEY_BOND, "bonded");
						break;
					case BluetoothDevice.BOND_BONDING:
						oRtn.put(KEY_BOND, "bonding");
						break;
					default:
						break;
				}

				///////////////
				// Hidden API.
				//////////////
				if (MET_ALIAS != null) {
					// Alias.
					Object oVal = null;

					try {
						oVal = MET_ALIAS.invoke(oDev);
					} catch (final Exception e) {
						; // ignore
					}
					// The reflective result has no declared type, so toString gives its text, and
					// empty text is dropped.
					if (oVal != null) {
						szVal = oVal.toString();
						if (szVal.length() > 0) {
							oRtn.put(KEY_ALIAS, szVal);
						} // ignore empty value.
					} // ignore unknown result.
				} // ignore if no access.

				if (MET_ALIASNAME != null) {
					// Alias name.
					Object oVal = null;

					try {
						oVal = MET_ALIASNAME.invoke(oDev);
					} catch (final Exception e) {
						; // ignore
					}
					if (oVal != null) {
						szVal = oVal.toString();
						if (szVal.length() > 0) {
							oRtn.put(KEY_ALIASNAME,
									szVal);
						}
					}
				}

				if (MET_TRUST != null) {
					// Trusted.
					Object oVal = null;

					try {
						oVal = MET_TRUST.invoke(oDev);
					} catch (final Exception e) {
						; // ignore
					}
					// Only Boolean results are stored, as the text true or false.
					if (oVal != null && oVal instanceof Boolean) {
						oRtn.put(KEY_TRUST, oVal.toString());
					}
				}

				if (MET_DOCK != null) {
					// Is dock.
					Object oVal = null;

					try {
						oVal = MET_DOCK.invoke(oDev);
					} catch (final Exception e) {
						; // ignore
					}
					if (oVal != null && oVal instanceof Boolean) {
						oRtn.put(KEY_DOCK, oVal.toString());
					}
				}

				// Class.
				final BluetoothClass oCls = oDev.getBluetoothClass();
				if (oCls != null) {
					int iCls;
					int iVal;

					if (FIELD_CLS_MAJOR != null) {
						iCls = oCls.getMajorDeviceClass(); // Ensure >= 0.
						if (iCls >= 0) {
							// Linear search over the constant fields: the first field whose value
							// equals the class stores its field name, so a class equal to
							// BluetoothClass.Device.Major.PHONE stores PHONE. A field that cannot
							// be read keeps -1 and cannot match, because iCls is not negative
							// here.
							for (final Field oField : FIELD_CLS_MAJOR) {
								iVal = -1;
	
								try {
									iVal = oField.getInt(null);
								} catch (final Exception e) {
									; // ignore
								}
								if (iVal == iCls) {
									oRtn.put(KEY_CLS_MAJOR,
											oField.getName());
									break; // Done.
								}
							}
						}
					}

					if (FIELD_CLS != null) {
						iCls = oCls.getDeviceClass(); // Ensure >= 0.
						if (iCls >= 0) {
							// Same search over the BluetoothClass.Device constants, matched
							// against the full device class.
							for (final Field oField : FIELD_CLS) {
								iVal = -1;
	
								try {
									iVal = oField.getInt(null);
								} catch (final Exception e) {
									; // ignore
								}
								if (iVal == iCls) {
									oRtn.put(KEY_CLS,
											oField.getName());
									break; // Done.
								}
							}
						}
					}

					// Services.
					if (FIELD_SERV != null) {
						final StringBuffer oBuf = new StringBuffer();
	
						// Each service the class reports is appended by field name with commas
						// between, such as AUDIO,TELEPHONY; with no match, no Function entry is
						// added.
						for (final Field oField : FIELD_SERV) {
							iVal = -1;
	
							try {
								iVal = oField.getInt(null);
							} catch (final Exception e) {
								continue; // an unreadable field names no service
							}
	
							if (oCls.hasService(iVal)) {
								if (oBuf.length() > 0) {
									oBuf.append(",");
								}
								oBuf.append(oField.getName());
							}
						}
	
						if (oBuf.length() > 0) {
							oRtn.put(KEY_SERV, oBuf.toString());
						}
					}
				}
			}
			return oRtn;
		}

		@SuppressLint("NewApi")
		private static void loadHiddenBtDev() {
			// Each method lookup has its own try, so one missing method leaves the other handles
			// set.
			if (!m_bLoad) {
				// Alias name.
				try {
					MET_ALIAS =
							BluetoothDevice.class.getMethod("getAlias");
				} catch (final Exception e) {
					; // ignore
				}
				try {
					MET_ALIASNAME =
							BluetoothDevice.class.getMethod("getAliasName");
				} catch (final Exception e) {
					; // ignore
				}

				// Trust state.
				try {
					MET_TRUST =
							BluetoothDevice.class.getMethod("getTrustState");
				} catch (final Exception e) {
					; // ignore
				}

				// Dock.
				try {
					MET_DOCK =
							BluetoothDevice.class.getMethod("isBluetoothDock");
				} catch (final Exception e) {
					; // ignore
				}

				Field[] oFields;
				// Class.
				// Major class.
				try {
					oFields = BluetoothClass.Device.Major.class.getDeclaredFields();
				} catch (final Exception e) {
					oFields = null;
				}

				// putDevIntoDataSet reads values with getInt(null), which works only on static int
				// fields, so the declared fields are filtered before they are stored.
				if (oFields != null) {
					// Keep static final int fields only.
					final ArrayList<Field> oList = new ArrayList<Field>();

					for (final Field oField : oFields) {
						final int iMod = oField.getModifiers();

						if (Modifier.isFinal(iMod) &&
							Modifier.isStatic(iMod) &&
							int.class.equals(oField.getType())) {
							oList.add(oField);
						}
					}

					// An empty filter result leaves the array null rather than zero-length, and
					// putDevIntoDataSet then skips this key.
					if (!oList.isEmpty()) {
						FIELD_CLS_MAJOR =
								oList
									.toArray(new Field[oList
											.size()]);
					}
				}

				try {
					// Only the fields declared directly on BluetoothClass.Device are taken, not
					// those of its nested Major class, and they are matched against
					// getDeviceClass.
					oFields = BluetoothClass.Device.class.getDeclaredFields();
				} catch (final Exception e) {
					oFields = null;
				}

				if (oFields != null) {
					// Keep static final int fields only.
					final ArrayList<Field> oList = new ArrayList<Field>();

					for (final Field oField : oFields) {
						final int iMod = oField.getModifiers();

						if (Modifier.isFinal(iMod) &&
							Modifier.isStatic(iMod) &&
							int.class.equals(oField.getType())) {
							oList.add(oField);
						}
					}

					if (!oList.isEmpty()) {
						FIELD_CLS =
								oList
									.toArray(new Field[oList
											.size()]);
					}
				}

				// Services.
				try {
					oFields = BluetoothClass.Service.class.getDeclaredFields();
				} catch (final Exception e) {
					oFields = null;
				}

				if (oFields != null) {
					// Keep static final int fields only.
					final ArrayList<Field> oList = new ArrayList<Field>();

					for (final Field oField : oFields) {
						final int iMod = oField.getModifiers();

						if (Modifier.isFinal(iMod) &&
							Modifier.isStatic(iMod) &&
							int.class.equals(oField.getType())) {
							oList.add(oField);
						}
					}

					if (!oList.isEmpty()) {
						FIELD_SERV =
								oList
									.toArray(new Field[oList
											.size()]);
					}
				}

				// Set even when lookups failed, so they are not retried.
				m_bLoad = true;
			} // else: loaded.
		}
	}

	/**
	 * Arrange Bluetooth keys' display order.
	 *
	 */
	private static class KeyComp implements Comparator<String> {
		/**
		 * Priority table where lower numbers come first. Entries are found by name only, ignoring
		 * case, after the array is sorted by name on first use, so the numbers and not the array
		 * order set the display order.
		 */
		private final static KeySet[]	KEYS =
				{
					new KeySet(KEY_CAPABILITY_BT_AVA, 0),
					new KeySet(KEY_CAPABILITY_NAME, 1),
					new KeySet(BtDevHelper.KEY_ALIAS, 2),
					new KeySet(KEY_CAPABILITY_STATE, 3),
					new KeySet(KEY_CAPABILITY_ADDR, 4),
					new KeySet(KEY_CAPABILITY_INTERFACE, 5),
					new KeySet(KEY_CAPABILITY_TIMEOUT, 6),
					new KeySet(KEY_CONNECT_SCAN, 7),
					new KeySet(KEY_CONNECT_CONN, 8),
					new KeySet(KEY_CONNECT_A2DP, 9),
					new KeySet(KEY_CONNECT_HEADSET, 10),
					new KeySet(KEY_CONNECT_HEALTH, 11),
					new KeySet(BtDevHelper.KEY_CLS_MAJOR, 12),
					new KeySet(BtDevHelper.KEY_CLS, 13),
					new KeySet(BtDevHelper.KEY_SERV, 14),
					new KeySet(BtDevHelper.KEY_BOND, 15),
					new KeySet(BtDevHelper.KEY_TRUST, 16),
					new KeySet(BtDevHelper.KEY_DOCK, 17)
				};
		/**
		 * Becomes true after the first compare sorts KEYS by name, which binarySearch needs.
		 */
		private static boolean			m_bSorted	= false;

		@Override
		public int compare(final String a, final String b) {
			// KEYS is sorted in place, by name, on the first compare, because binarySearch gives
			// reliable indices only on an array in compareTo order.
			if (!m_bSorted) {
				Arrays.sort(KEYS);
				m_bSorted = true;
			}

			int iRtn;

			// Null keys sort after every non-null key, and two nulls are equal.
			if (a == null) {
				if (b == null) {
					iRtn = 0;
				} else {
					iRtn = 1;
				}
			} else if (b == null) {
				iRtn = -1;
			} else {
				// Probe KeySets carry priority -1, but compareTo looks only at names, so a hit
				// returns the table entry with its real priority.
				final int iIdxA =
						Arrays.binarySearch(KEYS, new KeySet(a));
				final int iIdxB =
						Arrays.binarySearch(KEYS, new KeySet(b));

				// PS: KEYS[ANY_INDEX] != null;
				if (iIdxA < 0) {
					if (iIdxB < 0) {
						// Both unknown, ignore case compare.
						// On Java, empty("") < " "(whitespace).
						iRtn = a.compareToIgnoreCase(b);
					} else {
						// Unknown > known.
						iRtn = 1;
					}
				} else {
					if (iIdxB < 0) {
						// Known < unknown.
						iRtn = -1;
					} else {
						// Both known.
						if (iIdxA == iIdxB) {
							// Same key.
							iRtn = 0;
						} else {
							// Distinct known keys order by priority, so State (3) comes before MAC
							// (4); every table entry has its own number, so two different entries
							// never tie.
							if (KEYS[iIdxA].getPrio() <
									KEYS[iIdxB].getPrio()) {
								iRtn = -1;
							} else {
								iRtn = 1;
							}
						}
					}
				}
			}
			return iRtn;

		}
	}

	/**
	 * Hold key name and priority for {@link KeyComp}.
	 *
	 *
	 */
	protected static class KeySet implements Comparable<KeySet> {
		/**
		 * The name is compared case-insensitively by compareTo, while the priority is read only
		 * through getPrio and plays no part in that ordering.
		 */
		private String	m_szName	= null;
		private int		m_iPriority	= -1;

		protected KeySet(final String szName, final int iPriority) {
			m_szName = szName;
			m_iPriority = iPriority;
		}

		protected KeySet(final String szName) {
			this(szName, -1);
		}

		@Override
		public int compareTo(final KeySet oV) {
			int iRtn;

			// A null name sorts after a named KeySet; a null or nameless argument sorts after a
			// named this, and two missing names compare equal.
			if (m_szName == null) {
				if (oV == null || oV.m_szName == null) {
					iRtn = 0;
				} else {
					iRtn = 1;
				}
			} else {
				if (oV == null || oV.m_szName == null) {
					iRtn = -1;
				} else {
					// On Java, empty("") < " "(whitespace).
					iRtn = m_szName.compareToIgnoreCase(oV.m_szName);
				}
			}

			return iRtn;
		}

		/**
		 * Get priority.
		 *
		 * @return Priority.
		 */
		protected int getPrio() {
			return m_iPriority;
		}
	}
}
