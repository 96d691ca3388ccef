/*
 * Selects update files by name suffix for deleteUpdateFiles: names ending in .so, .v3d or .backup
 * are accepted, case-sensitively. Neither the directory argument nor the stored manager is
 * consulted.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import java.io.File;
import java.io.FilenameFilter;

class UpdateFileFilter implements FilenameFilter {
    final SmartUpdateManager manager;

    UpdateFileFilter(SmartUpdateManager manager)
        {
        this.manager = manager;
        }

    @Override
    public boolean accept(File pathname, String s)
        {
        // .so 라이브러리 파일
        if (s.endsWith(".so")) {
            return true;
            }

        // .v3d
        if (s.endsWith(".v3d")) {
            return true;
            }

        if (s.endsWith(".backup")) {
            return true;
            }

        return false;
        }
    }
