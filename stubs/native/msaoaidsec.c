/*
 * Stand-in for the MSA OAID SDK's native library libmsaoaidsec: FusionOaidHelper_2_5_1 only loads
 * it, and the Java stand-in (com.bun.miitmdid) does the work, so the library is empty.
 */
