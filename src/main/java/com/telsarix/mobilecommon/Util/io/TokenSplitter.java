/*
 * Hands out tokens one at a time from a line. Each call splits off only the first delimiter match
 * and keeps the rest for later calls.
 */
package com.telsarix.mobilecommon.Util.io;

public class TokenSplitter
{
    private String remaining;
    private String delimiter;

    public TokenSplitter(String line, String delimiter)
    {
        this.remaining = line;
        this.delimiter = delimiter;
    }

    public String nextToken()
    {
        String[] result;
        String token;
        if (this.remaining != null && this.remaining.length() > 0)
        {
            // The delimiter is a regular expression. Example: "a,b," with "," gives "a", then "b",
            // and leaves remaining as "", so the next call returns null.
            result = this.remaining.split(this.delimiter, 2);
            token = result[0];
            if (result.length == 2)
            {
                this.remaining = result[1];
            }
            else
            {
                this.remaining = null;
            }
        }
        else
        {
            token = null;
        }

        return token;
    }

    public String getRemaining()
    {
        return this.remaining;
    }
}
