/* Empty stand-in for libusb.so (part of the maker's USB redirection engine, not that library): UsbpCommunicator
 * loads it in its static block, and no function of it is called, so it holds none. */
