package com.sdk.ssmod;

/**
 * 设备信息
 */
public interface IDevice {

    String getBrand();

    String getModel();

    /**
     * <p>
     * IMSI的前3位是MCC，Mobile Country Code，移动国家代码；
     * IMSI的接下来两位是MNC，Mobile Network Code，移动网络号码。
     * 根据以上条件就可以判断SIM卡是属于哪个运营商了。
     */
    int getSimMcc();

    /**
     * Read together with getSimMcc to work out which carrier issued the SIM.
     */
    int getSimMnc();

    /**
     * 运营商信息
     */
    int getNetMcc();

    /**
     * Pairs with getNetMcc and describes the network in use, which may differ from the SIM's.
     */
    int getNetMnc();

    OperatingSystem getOs();

    interface OperatingSystem {

        String getCountry();

        String getLanguage();

        String getVersion();
    }
}
