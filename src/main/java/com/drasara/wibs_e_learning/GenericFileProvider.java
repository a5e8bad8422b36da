/*
 * Inherits androidx FileProvider's content-URI file sharing unchanged, adding no members.
 */
package com.drasara.wibs_e_learning;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
