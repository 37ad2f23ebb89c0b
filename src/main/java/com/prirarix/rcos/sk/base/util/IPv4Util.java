package com.prirarix.rcos.sk.base.util;

import com.google.common.math.IntMath;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.springframework.util.Assert;

/**
 * Description: IPv4相关工具类
 *
 */
public class IPv4Util {

    /**
     * IPv4字符串最大长度
     */
    private static final int MAX_LENGTH = 32;

    /**
     * 子网ip分割长度
     */
    private static final int SUB_NETWORK_IP_SPILIT_LENGTH = 2;

    /**
     * ip点分隔字符串长度
     */
    private static final int IP_SEPARATE_LENGTH = 4;

    /**
     * 分割线
     */
    private static final String SLASH = "/";

    /**
     * Used only by isHostConnectable, to report a failed probe.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(IPv4Util.class);

    /**
     * Private, so the class is reached only through its static methods.
     */
    private IPv4Util() {

    }

    /**
     * 根据网络配置进行检验 IP，网关合法性校验
     * ip网关有效性验证:
     * 1.ip地址与网关相同；
     * 2.ip地址与网关不在同一网段；
     * 3.网关为网络号地址；
     * 4.ip地址（同一网段内，除去广播地址和网络号地址）；
     * 5.网关地址（同一网段内，除去广播地址和网络号地址）；
     *
     * @param ipv4Address        ipv4地址 非空
     * @param ipv4Mask           ipv4子网掩码 非空
     * @param ipv4GatewayAddress ipv4网关地址 非空
     * @return true 合法
     * @throws BusinessException 如果ipv4地址与ipv4网关地址相同，抛出异常sk_validation_ip_not_same_as_gateway；
     *                           如果ipv4地址与ipv4网关地址不在同一网段，抛出异常sk_validation_ip_and_gateway_must_in_same_network；
     *                           如果ipv4地址或ipv4网关地址为网络号地址，则抛出异常sk_validation_ip_and_gateway_not_same_as_network_number_address；
     *                           如果ipv4地址或ipv4网关地址为广播地址，则抛出异常sk_validation_ip_and_gateway_not_same_as_broadcast_address；
     */
    public static boolean validateNetworkConfig(String ipv4Address, String ipv4Mask, String ipv4GatewayAddress) throws BusinessException {
        // Blank or malformed input fails here with Spring's IllegalArgumentException or
        // IllegalStateException, before any of the business rules below are tested.
        Assert.hasText(ipv4Address, "ipv4Address is not null");
        Assert.hasText(ipv4Mask, "ipv4mask is not null");
        Assert.hasText(ipv4GatewayAddress, "ipv4GatewayAddress is not null");
        Assert.state(ValidatorUtil.isIPv4Address(ipv4Address), "ipv4Address is not legal ip");
        Assert.state(ValidatorUtil.isIPv4Mask(ipv4Mask), "ipv4mask is not legal ip");
        Assert.state(ValidatorUtil.isIPv4Address(ipv4GatewayAddress), "ipv4Address is not legal ip");
        // The rules run in a fixed order and the first failure wins: identical strings, then
        // different networks, then a network-number address, then a broadcast address. The method
        // never returns false; a rule break is always a BusinessException.
        if (ipv4Address.equals(ipv4GatewayAddress)) {
            throw new BusinessException("sk_validation_ip_not_same_as_gateway", ipv4Address, ipv4GatewayAddress);
        }
        String networkNumberAddrStr = getNetworkNumberAddress(ipv4Address, ipv4Mask);
        String gwNetAddrStr = getNetworkNumberAddress(ipv4GatewayAddress,
                ipv4Mask);
        if (!networkNumberAddrStr.equals(gwNetAddrStr)) {
            throw new BusinessException("sk_validation_ip_and_gateway_must_in_same_network", ipv4Address,
                    ipv4GatewayAddress);
        }
        // The check compares strings against int2IPv4 output, so a match requires the inputs to be
        // written in the same plain dotted form that int2IPv4 produces.
        if (networkNumberAddrStr.equals(ipv4Address) || networkNumberAddrStr.equals(ipv4GatewayAddress)) {
            throw new BusinessException("sk_validation_ip_and_gateway_not_same_as_network_number_address", ipv4Address,
                    ipv4GatewayAddress, networkNumberAddrStr);
        }
        String bdAddrStr = getNetworkBroadcastAddress(ipv4Address, ipv4Mask);
        if (bdAddrStr.equals(ipv4Address) || bdAddrStr.equals(ipv4GatewayAddress)) {
            throw new BusinessException("sk_validation_ip_and_gateway_not_same_as_broadcast_address", ipv4Address,
                    ipv4GatewayAddress, bdAddrStr);
        }

        return true;
    }

    /**
     * 根据ipv4地址和子网掩码计算所在网段的网络号
     *
     * @param ipv4Address ipv4地址 非空
     * @param ipv4Mask    ipv4子网掩码 非空
     * @return 网络号
     */
    public static String getNetworkNumberAddress(String ipv4Address, String ipv4Mask) {
        Assert.hasText(ipv4Address, "ipv4Address is not null");
        Assert.hasText(ipv4Mask, "ipv4mask is not null");
        Assert.state(ValidatorUtil.isIPv4Address(ipv4Address), "ipv4Address is not legal ip");
        Assert.state(ValidatorUtil.isIPv4Mask(ipv4Mask), "ipv4mask is not legal ip");
        return int2IPv4(getNetworkNumberInt(ipv42Int(ipv4Address),
                ipv42Int(ipv4Mask)));
    }

    /**
     * 根据ipv4地址和子网掩码计算所在网段网络的广播地址
     *
     * @param ipv4Address ipv4地址 非空
     * @param ipv4Mask    ipv4子网掩码 非空
     * @return 网络的广播地址
     */
    public static String getNetworkBroadcastAddress(String ipv4Address, String ipv4Mask) {
        Assert.hasText(ipv4Address, "ipv4Address is not null");
        Assert.hasText(ipv4Mask, "ipv4mask is not null");
        Assert.state(ValidatorUtil.isIPv4Address(ipv4Address), "ipv4Address is not legal ip");
        Assert.state(ValidatorUtil.isIPv4Mask(ipv4Mask), "ipv4mask is not legal ip");
        // Delegates to the int overload, which sets every host bit to one.
        return getNetworkBroadcastAddress(ipv42Int(ipv4Address), ipv42Int(ipv4Mask));
    }

    /**
     * 根据ipCidr获取子网掩码
     *
     * @param ipCidr 非空
     * @return 子网掩码地址
     */
    public static String getMaskByIpCidr(String ipCidr) {
        Assert.hasText(ipCidr, "ipCidr can not be empty");
        return getMaskByMaskBitNumber(getMaskBitNumberByIpCidr(ipCidr));
    }

    /**
     * 根据掩码位数获取子网掩码
     *
     * @param maskBitNumber ipv4地址掩码位数 大于1且小于31，或等于32
     * @return 子网掩码地址
     */
    public static String getMaskByMaskBitNumber(int maskBitNumber) {
        // Accepted lengths are 2 to 30 and 32, so 0, 1 and 31 are refused. The expression parses
        // as (2^n - 1) << (32 - n): for n = 24 it gives 0xFFFFFF << 8 = 0xFFFFFF00, which is
        // 255.255.255.0. For n = 32, Guava's IntMath.pow(2, 32) wraps to 0, so the value is -1 <<
        // 0, which prints as 255.255.255.255.
        Assert.state((maskBitNumber > 1 && maskBitNumber < MAX_LENGTH - 1) || maskBitNumber == MAX_LENGTH,
                "maskBitNumber is illegal. must be > 1 && < 31 || = 32. maskBitNumber is " + maskBitNumber);
        String maskStr = int2IPv4(IntMath.pow(2, maskBitNumber) - 1 << (MAX_LENGTH - maskBitNumber));
        // The result is rechecked by ValidatorUtil, and a refusal surfaces as a plain
        // RuntimeException.
        if (!ValidatorUtil.isIPv4Mask(maskStr)) {
            throw new RuntimeException("mask is illegal. mask = " + maskStr);
        }
        return maskStr;
    }

    /**
     * 获取ip地址的子网前缀（网络号二进制串的前掩码位数位）
     *
     * @param ipCidr ipCidr地址
     * @return 前缀
     */
    public static String getIpSubnetPrefix(String ipCidr) {
        Assert.hasText(ipCidr, "ipCidr can not be empty");

        // The prefix is taken from the network number, not from the address as written, so host
        // bits never appear in it.
        int maskBitNumber = getMaskBitNumberByIpCidr(ipCidr);
        String networkNumberAddress = getNetworkNumberAddress(getIpAddressOfIpCidr(ipCidr), getMaskByIpCidr(ipCidr));
        StringBuilder binaryBuilder = new StringBuilder(Integer.toBinaryString(ipv42Int(networkNumberAddress)));
        int length = binaryBuilder.length();
        if (length < MAX_LENGTH) {
            // The loop bound uses the length captured before the loop, because each insert grows
            // the builder.
            for (int i = 0; i < MAX_LENGTH - length; i++) {
                binaryBuilder.insert(0, "0");
            }
        }
        return binaryBuilder.substring(0, maskBitNumber);
    }

    /**
     * 根据ip地址cidr获取掩码位
     *
     * @param ipCidr ip地址cidr，非空
     * @return 掩码位
     */
    public static Integer getMaskBitNumberByIpCidr(String ipCidr) {
        Assert.hasText(ipCidr, "ipCidr can not be empty");
        String[] ipCIDRAddr = ipCidr.split("/");
        Assert.state(ipCIDRAddr.length == SUB_NETWORK_IP_SPILIT_LENGTH, "ipCidr is Illegal, ipCidr is [" + ipCidr + "]");
        try {
            int maskBitNumber = Integer.parseInt(ipCIDRAddr[1]);
            // The suffix uses the same length range as getMaskByMaskBitNumber. A non-numeric
            // suffix becomes a RuntimeException with the parse error as its cause.
            Assert.state((maskBitNumber > 1 && maskBitNumber < MAX_LENGTH - 1) || maskBitNumber == MAX_LENGTH, "ipCidr is Illegal, ipCidr is [" + ipCidr + "]");
            return maskBitNumber;
        } catch (NumberFormatException e) {
            throw new RuntimeException("Integer.parseInt has error. ipCidr is [" + ipCidr + "]", e);
        }
    }

    /**
     * 根据ip地址cidr获取ip
     *
     * @param ipCidr ip地址cidr，非空
     * @return ip
     */
    public static String getIpAddressOfIpCidr(String ipCidr) {
        Assert.hasText(ipCidr, "ipCidr is can not be empty");
        String[] ipCIDRAddr = ipCidr.split("/");
        Assert.state(ipCIDRAddr.length == SUB_NETWORK_IP_SPILIT_LENGTH, "ipCidr is Illegal, ipCidr is [" + ipCidr + "]");

        if (!ValidatorUtil.isIPv4Address(ipCIDRAddr[0])) {
            throw new RuntimeException("ipCidr is Illegal, ipCidr is [" + ipCidr + "]");
        }

        return ipCIDRAddr[0];
    }

    /**
     * int类型转ipv4点分隔符ip
     *
     * @param ipInt ipv4Int
     * @return ipv4点分隔符ip
     */
    public static String int2IPv4(int ipInt) {
        return ((ipInt >> 24) & 0xff) + "." + // NOSONAR 魔法数字
                ((ipInt >> 16) & 0xff) + "." + // NOSONAR 魔法数字
                ((ipInt >> 8) & 0xff) + "." + // NOSONAR 魔法数字
                (ipInt & 0xff);
    }

    /**
     * IPv4点分隔符字符串转int
     * <p>
     * Note: 结尾处ipv4Address此方法不对该值做校验
     * 与ipv42Long区别：此方法仅为取得int值，负数代表ip大于0x7FFFFFFF
     * </p>
     *
     * @param ipv4Address ipv4Str 非空
     * @return ipInt
     */
    public static int ipv42Int(String ipv4Address) {
        Assert.hasText(ipv4Address, "ipv4Address can not be empty");
        return (int) ipv42Long(ipv4Address);
    }

    /**
     * 比较两个IP的大小，如果第一个大于第二个，返回大于0的数；如果相等，返回0；如果小于，返回小于0的数
     *
     * @param firstIp  非空
     * @param secondIp 非空
     * @return 大小
     */
    public static int compareIp(String firstIp, String secondIp) {
        Assert.hasText(firstIp, "firstIp must not be empty");
        Assert.hasText(secondIp, "secondIp must not be empty");
        return Long.valueOf(ipv42Long(firstIp)).compareTo(ipv42Long(secondIp));
    }

    /**
     * 检查目标IP是否在IP区间内，包含起始和结尾IP
     *
     * @param checkIp 待检索ip 非空
     * @param startIp 起始ip 非空
     * @param endIp   结尾ip 非空
     * @return true: 在区间内；false：不在区间内
     */
    public static boolean isCheckIpInIpSection(String checkIp, String startIp, String endIp) {
        Assert.hasText(checkIp, "checkIp must not be empty");
        Assert.hasText(startIp, "startIp must not be empty");
        Assert.hasText(endIp, "endIp must not be empty");
        long startIpL = ipv42Long(startIp);
        long endIpL = ipv42Long(endIp);
        // An inverted range fails with IllegalArgumentException instead of returning false.
        Assert.isTrue(startIpL <= endIpL,
                "startIp must less than or equal to endIp, startIp is [" + startIp + "], endIp is [" + endIp + "]");

        // Both bounds are inclusive, so a checkIp equal to startIp or endIp counts as inside.
        long checkIpL = ipv42Long(checkIp);
        if (checkIpL < startIpL) {
            return false;
        }
        if (checkIpL > endIpL) {
            return false;
        }
        return true;
    }

    /**
     * 判断两个IP区段是否存在交集，true: 存在交集; false：不存在交集
     *
     * @param firstStartIp  第一个IP区段的起始ip 非空
     * @param firstEndIp    第一个IP区段的结尾ip 非空
     * @param secondStartIp 第二个IP区段的起始ip 非空
     * @param secondEndIp   第二个IP区段的结尾ip 非空
     * @return true: 存在交集; false：不存在交集
     */
    public static boolean isIpSectionHasOverlapping(
            String firstStartIp, String firstEndIp, String secondStartIp, String secondEndIp) {
        Assert.hasText(firstStartIp, "firstStartIp must not be empty");
        Assert.hasText(firstEndIp, "firstEndIp must not be empty");
        Assert.hasText(secondStartIp, "secondStartIp must not be empty");
        Assert.hasText(secondEndIp, "secondEndIp must not be empty");

        long firstStartIpL = ipv42Long(firstStartIp);
        long firstEndIpL = ipv42Long(firstEndIp);
        Assert.isTrue(firstStartIpL <= firstEndIpL,
                "firstStartIp must less than or equal to firstEndIp, firstStartIp is [" + firstStartIp
                        + "], firstEndIp is [" + firstEndIp + "]");

        long secondStartIpL = ipv42Long(secondStartIp);
        long secondEndIpL = ipv42Long(secondEndIp);
        Assert.isTrue(secondStartIpL <= secondEndIpL,
                "secondStartIp must less than or equal to secondEndIp, secondStartIp is [" + secondStartIp
                        + "], secondEndIp is [" + secondEndIp + "]");

        // 第一个IP区段的结尾ip小于第二个IP区段的起始ip，也就是两个IP区段不存在交集
        if (firstEndIpL < secondStartIpL) {
            return false;
        }

        // 第一个IP区段的起始ip大于第二个IP区段的结尾ip，也就是两个IP区段不存在交集
        if (firstStartIpL > secondEndIpL) {
            return false;
        }

        // Reached when neither range lies wholly before the other. Ranges that touch at a single
        // address, such as .1-.5 and .5-.9, count as overlapping.
        return true;
    }

    /**
     * IPv4点分隔符ip地址转long
     *
     * @param ipv4Address ipv4格式的地址，参数非空
     * @return ipLong
     */
    private static long ipv42Long(String ipv4Address) {
        // The dot is escaped because split takes a regular expression. Exactly four parts are
        // required, so 1.2.3 and 1.2.3.4.5 both throw.
        String[] ipv4Arr = ipv4Address.split("\\.");
        int ipv4ArrLength = ipv4Arr.length;
        if (ipv4ArrLength != IP_SEPARATE_LENGTH) {
            throw new RuntimeException("ipv4Address format is wrong. ipv4Address is [" + ipv4Address + "]");
        }

        long ipv4Long = 0;
        for (int i = 0; i < ipv4Arr.length; i++) {
            try {
                ipv4Long += Long.parseLong(ipv4Arr[i]) << ((ipv4ArrLength - 1 - i) * 8);
            } catch (NumberFormatException e) {
                throw new RuntimeException("Long.parseLong has NumberFormatException, ipv4Arr[" + i + "] = " + ipv4Arr
                        [i], e);
            }
        }
        return ipv4Long;
    }

    /**
     * 根据掩码获取掩码位，如：255.255.255.0  -> 24
     *
     * @param mask 四段掩码 非空
     * @return 掩码位
     */
    public static int getMaskBitNumberByMask(String mask) {
        Assert.hasText(mask, "mask can not be empty");
        Assert.state(ValidatorUtil.isIPv4Mask(mask), "mask is not legal mask");

        int masksLoop = ipv42Int(mask);
        int maskLocation = 0;
        while (masksLoop != 0) {
            maskLocation += 1;
            masksLoop <<= 1;
        }
        return maskLocation;
    }

    /**
     * 给定IP地址、端口号、超时时间，判断主机是否可连通
     *
     * @param ip        ip地址 非空
     * @param port      端口 大于0
     * @param timeOutInSec 超时时间 单位：秒
     * @return true: 表示连通; false: 表示未连通
     */
    public static boolean isHostConnectable(String ip, int port, int timeOutInSec) {
        // Port and timeout must be positive. A port above 65535 is rejected by InetSocketAddress
        // with IllegalArgumentException, which the catch below does not handle.
        Assert.hasText(ip, "ip can not be blank");
        Assert.isTrue(port > 0, "port must be greater than 0");
        Assert.isTrue(timeOutInSec > 0, "timeOutInSec must be greater than 0");

        // The probe receives the socket as a Closeable and casts it back, so this runnable must be
        // given a CloseAbleSocket.
        AbstractCloseAbleRunnable closeAbleRunnable = new AbstractCloseAbleRunnable() {
            @Override
            public void run(Closeable closeable) throws IOException {
                Socket socket = ((CloseAbleSocket) closeable).getSocket();
                // 重用Socket，否则连续探测主机不通的时候会报异常
                socket.setReuseAddress(true);
                // The timeout is converted from seconds to the milliseconds that Socket.connect
                // expects.
                socket.connect(new InetSocketAddress(ip, port), timeOutInSec * 1000); // NOSONAR
            }
        };
        try {
            // Success means connect returned without an IOException. A refused connection, an
            // unreachable host and a timeout all reach the catch and yield false.
            closeAbleRunnable.runAndHandleClose(new CloseAbleSocket(new Socket()));
            return true;
        } catch (IOException e) {
            LOGGER.warn("主机：{}，端口:{}是不连通的, 超时时间: {}", ip, port, timeOutInSec);
            return false;
        }
    }

    /**
     * 根据ipInt和maskInt计算所在网段网络的网络广播地址
     *
     * @param ipInt   ipv4地址int形式
     * @param maskInt 掩码int形式
     * @return 广播地址
     */
    private static String getNetworkBroadcastAddress(int ipInt, int maskInt) {
        return int2IPv4(ipInt | ~maskInt);
    }

    /**
     * 根据ipInt和maskInt计算所在网段的网络号
     *
     * @param ipInt   ipv4地址int形式
     * @param maskInt 掩码int形式
     * @return 网络号
     */
    private static int getNetworkNumberInt(int ipInt, int maskInt) {
        // AND with the mask clears every host bit, leaving the network number as an int.
        return ipInt & maskInt;
    }

    /**
     * Adapts a Socket to Closeable so the runnable can close it. close skips a socket that is
     * already closed, so closing twice does nothing more.
     */
    static class CloseAbleSocket implements Closeable {
        private Socket socket;

        CloseAbleSocket(Socket socket) {
            Assert.notNull(socket, "socket must not be null");
            this.socket = socket;
        }

        Socket getSocket() {
            return socket;
        }

        @Override
        public void close() throws IOException {
            if (!socket.isClosed()) {
                socket.close();
            }
        }

    }
}
