package cn.dradaria.lorlavio.db;

import android.support.v4.content.FileProvider;

public class PayFileProvider extends FileProvider {
}
