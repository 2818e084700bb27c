/*
 * Nineteen constants naming device and account details; they hold no data, so values must be
 * stored elsewhere under these keys.
 */
package brivanor.com.voco;

public enum DeviceInfoKey {
    AccountId  ,
    Device     ,
    Email      ,
    Imei       ,
    Imsi       ,
    IsDualSim  ,
    Key        ,
    Lang       ,
    Manufacturer ,
    Model     ,
    Msisdn    ,
    MsisdnCoun ,
    MsisdnCountryCode2  ,
    MsisdnCountryPrefix ,
    Name  ,
    FormattedMsisdn,
    Ppn  ,
    PushId ,
    UseSim
}
