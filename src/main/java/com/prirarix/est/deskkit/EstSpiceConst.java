package com.prirarix.est.deskkit;

import com.bradetro.frame.noproguard.NoProguardInterface;

public class EstSpiceConst implements NoProguardInterface {
  //Dialog messages 对话框GLUE消息
  public static final int DIALOG_DISPLAY_VMS = 0;
  public static final int DIALOG_X509_CERT = 1;

  /*EST_RESULT_TYPE_ABORT is returned if the intention is aborting the client.
   * EST_RESULT_TYPE_SUCCESSFULL is returned if the intention succeeded. 通信成功返回参数
   */
  public static final int EST_RESULT_TYPE_ABORT = 2;
  public static final int EST_RESULT_TYPE_SUCCESSFULL = 1;

  // GLUE消息
  public static final int GET_PASSWORD = 10;     // 获取密码
  public static final int LAUNCH_VNC_VIEWER = 2; // 启动VNCviewer
  public static final int NO_VM_FOUND_FOR_USER = 9; // 虚拟机不存在
  public static final int OVIRT_AUTH_FAILURE = 6; //虚拟机身份验证失败
  public static final int OVIRT_SSL_HANDSHAKE_FAILURE = 7;
  public static final int SPICE_CONNECT_FAILURE = 5; // 连接失败
  public static final int SPICE_CONNECT_SUCCESS = 4; // 连接成功
  public static final int VM_LAUNCHED = 3; // 虚拟机已开启
  public static final int VM_LOOKUP_FAILED = 8; // 虚拟机查找失败
  public static final int VV_FILE_ERROR = 11; //VV文件错误
  public static final int SPICE_NETWORK_DISABLE = 12; // 网络断开
  public static final int SPICE_CLIENT_CLOSE = 13; //客户端关闭
  public static final int SPICE_THREAD_PENDING = 14; //Spice线程暂停

  // 会话重连
  public static final int SPICE_ERROR_RECONNECT = 15; // 虚拟机重连

  // 服务器音量设置
  public static final int SPICE_SET_VOLUME = 16; // 服务器音量设置
  public static final int SPICE_SET_RECORD_VOLUME = 17; // 录音音量设置

  // 虚拟机弹出对话框
  public static final int SPICE_SHOW_DIALOG = 18;

  // USB弹窗策略
  public static final int SPICE_USB_MESSAGE = 19;
  public static final int SPICE_USB_SPECIAL_DEV = 20;
  public static final int SPICE_DISABLE_USB = 21;
  public static final int SPICE_RESTORE_TIPS = 22;

  // 锁屏
  public static final int SPICE_SCREEN_LOCKED = 23;

  //通过音量比例来设置音量
  public static final int SPICE_SET_VOLUME_BY_RANGE = 24;
}
