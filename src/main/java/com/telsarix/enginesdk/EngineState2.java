/*
 * Defines the engine state codes as bit fields that EngineBase reads and combines. Transitional
 * states carry the 0x010000 bit (FLAG_UNLOADABLE), so canLoad refuses them. Settled states end in
 * 0x01. FLAG_SUSPENDED (0x020000) is ORed on top of any state and is kept by setState.
 */
package com.telsarix.enginesdk;

/**
 * <pre>
 * 엔진 상태 값 정의
 * </pre>
 */
public class EngineState2 {
    protected static final int FLAG_UNLOADABLE          = 0x010000;
    protected static final int FLAG_SUSPENDED           = 0x020000;

    protected static final int STATE_UNINITIALIZED      = 0x000000;
    protected static final int STATE_INIT               = 0x010100;
    protected static final int STATE_INITIALIZED        = 0x000101;

    protected static final int STATE_LOADING            = 0x010200;
    protected static final int STATE_LOADED             = 0x000201;

    protected static final int STATE_RESTORING          = 0x010300;
    protected static final int STATE_RESTORED           = 0x000301;

    protected static final int STATE_UNLOADING          = 0x010400;
    protected static final int STATE_UNLOADED           = 0x000401;

    protected EngineState2() { /* Disable constructor */ }
}
