/*
 * Subclasses FileProvider with no changes, so it behaves exactly as FileProvider.
 */
package cn.dradaria.lorlavio.db;

import androidx.core.content.FileProvider;

public class PayFileProvider extends FileProvider {
}
