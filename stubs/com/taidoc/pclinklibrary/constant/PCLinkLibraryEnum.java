// Stand-in for the TaiDoc PCLinkLibrary SDK (not served by any registry): only the thermometer object types the app names.
package com.taidoc.pclinklibrary.constant;

public class PCLinkLibraryEnum {
    public enum ObjectType { Ear, ForeHead, Body }
}
