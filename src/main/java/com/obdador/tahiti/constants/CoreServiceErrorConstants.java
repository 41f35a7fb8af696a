/*
 * Lists core-service error codes in thousands bands: 1xxx for permission, 2xxx for a busy server,
 * 3xxx for connection failures and 4xxx for exhausted traffic. isError returns false only for the
 * idle value and the used-up code. Every other value, including ones not listed here, counts as an
 * error.
 */
package com.obdador.tahiti.constants;

public class CoreServiceErrorConstants {

    public static int CORE_SERVICE_ERROR_IDLE = -1;
    // 用户未开启vpn权限
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_VPN_SERVICE_NOT_PREPARED = 1001;
    // 服务器繁忙
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_VPN_SERVER_BUSY_EXCEPTION = 2010;
    // 连接失败——IO异常
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_PROCESS_IO_EXCEPTION = 3001;
    // 连接失败——未知原因
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_ERROR_UNKNOWN = 3000;
    // 发送fd失败
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_SEND_FD_FAILED = 3003;
    // 服务器名解析失败
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_INVALID_SERVER_NAME = 3002;
    // 连接为空
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_NULL_CONNECTION = 3004;

    // 流量耗尽
    public static int CORE_SERVICE_ERROR_CODE_CONNECT_USED_UP = 4000;

    /**
     * For example, 3001 returns true, while -1 and 4000 return false.
     */
    public static boolean isError(int errorCode) {
        if (errorCode == CORE_SERVICE_ERROR_IDLE
                || errorCode == CORE_SERVICE_ERROR_CODE_CONNECT_USED_UP) {
            return false;
        } else {
            return true;
        }
    }
}
