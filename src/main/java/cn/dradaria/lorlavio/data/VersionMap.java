package cn.dradaria.lorlavio.data;

public class VersionMap {

}
