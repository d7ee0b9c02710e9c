package com.brinedor.fotoime.utils;

import android.text.TextUtils;

/**
 * Telex-style Vietnamese input: tone keys set tone marks on vowels and modifier keys add breve,
 * circumflex, horn or stroke.
 */
public class VietnameseTyper {
    // the char typed into an empty word
    public static int lastChar;

    /**
     * The six vowel tables are parallel: the same index is the same base letter in each tone, so
     * converting a tone keeps the index and swaps the table.
     */
    int[] baseVowels = {
            (int) 'a', (int) 'ă', (int) 'â', (int) 'e', (int) 'ê', (int) 'i', (int) 'o', (int) 'ô', (int) 'ơ', (int) 'u',
            (int) 'ư', (int) 'y',
            (int) 'A', (int) 'Ă', (int) 'Â', (int) 'E', (int) 'Ê', (int) 'I', (int) 'O', (int) 'Ô', (int) 'Ơ', (int) 'U',
            (int) 'Ư', (int) 'Y'
    };

    int[] graveVowels = {
            (int) 'à', (int) 'ằ', (int) 'ầ', (int) 'è', (int) 'ề', (int) 'ì', (int) 'ò', (int) 'ồ', (int) 'ờ', (int) 'ù',
            (int) 'ừ', (int) 'ỳ',
            (int) 'À', (int) 'Ằ', (int) 'Ầ', (int) 'È', (int) 'Ề', (int) 'Ì', (int) 'Ò', (int) 'Ồ', (int) 'Ờ', (int) 'Ù',
            (int) 'Ừ', (int) 'Ỳ'
    };

    int[] acuteVowels = {
            (int) 'á', (int) 'ắ', (int) 'ấ', (int) 'é', (int) 'ế', (int) 'í', (int) 'ó', (int) 'ố', (int) 'ớ', (int) 'ú',
            (int) 'ứ', (int) 'ý',
            (int) 'Á', (int) 'Ắ', (int) 'Ấ', (int) 'É', (int) 'Ế', (int) 'Í', (int) 'Ó', (int) 'Ố', (int) 'Ớ', (int) 'Ú',
            (int) 'Ứ', (int) 'Ý'
    };

    int[] hookVowels = {
            (int) 'ả', (int) 'ẳ', (int) 'ẩ', (int) 'ẻ', (int) 'ể', (int) 'ỉ', (int) 'ỏ', (int) 'ổ', (int) 'ở', (int) 'ủ',
            (int) 'ử', (int) 'ỷ',
            (int) 'Ả', (int) 'Ẳ', (int) 'Ẩ', (int) 'Ẻ', (int) 'Ể', (int) 'Ỉ', (int) 'Ỏ', (int) 'Ổ', (int) 'Ở', (int) 'Ủ',
            (int) 'Ử', (int) 'Ỷ'
    };

    int[] tildeVowels = {
            (int) 'ã', (int) 'ẵ', (int) 'ẫ', (int) 'ẽ', (int) 'ễ', (int) 'ĩ', (int) 'õ', (int) 'ỗ', (int) 'ỡ', (int) 'ũ',
            (int) 'ữ', (int) 'ỹ',
            (int) 'Ã', (int) 'Ẵ', (int) 'Ẫ', (int) 'Ẽ', (int) 'Ễ', (int) 'Ĩ', (int) 'Õ', (int) 'Ỗ', (int) 'Ỡ', (int) 'Ũ',
            (int) 'Ữ', (int) 'Ỹ'
    };

    int[] dotVowels = {
            (int) 'ạ', (int) 'ặ', (int) 'ậ', (int) 'ẹ', (int) 'ệ', (int) 'ị', (int) 'ọ', (int) 'ộ', (int) 'ợ', (int) 'ụ',
            (int) 'ự', (int) 'ỵ',
            (int) 'Ạ', (int) 'Ặ', (int) 'Ậ', (int) 'Ẹ', (int) 'Ệ', (int) 'Ị', (int) 'Ọ', (int) 'Ộ', (int) 'Ợ', (int) 'Ụ',
            (int) 'Ự', (int) 'Ỵ'
    };

    // chars that carry a modifier
    public int[] modifiedVowels = {
            (int) 'ă', (int) 'ơ', (int) 'ư', (int) 'â', (int) 'đ', (int) 'ê', (int) 'ô', (int) 'Ă', (int) 'Ơ', (int) 'Ư',
            (int) 'Â', (int) 'Đ', (int) 'Ê', (int) 'Ô'
    };

    // keys that add a modifier: a, o, u, d, e, w
    public int[] modifierKeys = {
            97, 111, 117, 100, 101, 119, 65, 69, 79, 85, 68, 87
    };

    // keys that set a tone: f, s, r, x, j; z removes the tone
    public int[] toneKeys = {
            102, 115, 114, 120, 106, 122, 70, 83, 82, 88, 74, 90
    };

    private String className = getClass().getSimpleName();

    public boolean isModifierKey(int keycode) {
        boolean isCheck = false;
        for (int k : modifierKeys) {
            if (k == keycode) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    public boolean isToneKey(int keycode) {
        boolean isCheck = false;
        for (int k : toneKeys) {
            if (k == keycode) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    /**
     * Type a letter, making sure the newly formed word is always typed correctly
     * according to
     * Vietnamese spelling rules.
     *
     * @return The corrected word.
     */
    public CharSequence typeChar(CharSequence word, int c) {
        // If the current word is a vowel, it could be combined with the typed char, or it
        // could form a new word, cancelling the tones previously added.
        StringBuilder builder = new StringBuilder(word);
        if (TextUtils.isEmpty(builder)) {
            // Records only the char typed into an empty word; later chars do not update it.
            lastChar = c;
            builder.append((char) c);
            return builder.toString();
        } else {
            // For "iơ" plus f the tone is tried on the last char first, so ơ becomes ờ rather than
            // the i being marked.
            if (builder.toString().endsWith("iơ") && (c == 102 || c == 70)) {
                int cIndex;


                // -2 means the vowel already carries this tone, so the key is typed as a plain
                // letter; -3 means the char is not a vowel.
                int ca = applyTone(builder.charAt(builder.length() - 1 > 0 ? builder.length() - 1 : 0), c);
                if (ca == -2) {
                    builder.append((char) c);
                    return builder.toString();
                } else if (ca == -3) {
                    // Neither of the last two chars took the tone, so vowels are searched from the
                    // third from the end back to the start.
                    cIndex = builder.length() - 3;
                    while (cIndex >= 0) {
                        ca = applyTone(builder.charAt(cIndex), c);
                        if (ca == -2) {
                            builder.append((char) c);
                            return builder.toString();

                        } else if (ca == c || ca == -3)
                            --cIndex;
                        else {
                            builder.replace(cIndex, cIndex + 1, String.valueOf((char) ca));
                            return builder.toString();
                        }
                    }
                } else if (ca != c) {
                    // Index works out to length - 1, the last char.
                    int i = (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 1;
                    builder.replace(i, (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 2, String.valueOf((char) ca));
                    return builder.toString();
                }
            }

            // By default the tone goes on the second-to-last char, e.g. "hoa" plus s tries the o
            // first; a one-char word uses index 0.
            int cIndex, ca = applyTone(builder.charAt(builder.length() - 2 > 0 ? builder.length() - 2 : 0), c);
            if (ca == -2) {
                builder.append((char) c);
                return builder.toString();
            }
            if (ca == -3) {
                int c2 = applyTone(builder.charAt(builder.length() - 1 > 0 ? builder.length() - 1 : 0), c);
                if (c2 == -2) {
                    builder.append((char) c);
                    return builder.toString();
                }
                if (c2 == -3) {
                    cIndex = builder.length() - 3;
                    while (cIndex >= 0) {
                        ca = applyTone(builder.charAt(cIndex), c);
                        if (ca == -2) {
                            builder.append((char) c);
                            return builder.toString();

                        } else if (ca == c || ca == -3)
                            --cIndex;
                        else {
                            builder.replace(cIndex, cIndex + 1, String.valueOf((char) ca));
                            return builder.toString();
                        }
                    }
                } else if (c2 != c) {
                    int i = (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 1;
                    builder.replace(i, (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 2, String.valueOf((char) c2));
                    return builder.toString();
                }

            } else if (ca != c) {
                // Replaces the second-to-last char (index 0 for a one-char word) with the toned
                // vowel.
                int i = (builder.length() - 2 > 0 ? builder.length() - 2 : 0);
                builder.replace(i, (builder.length() - 2 > 0 ? builder.length() - 2 : 0) + 1, String.valueOf((char) ca));
                return builder.toString();
            }
        }

        // No vowel took the tone, so the key is typed as a letter.
        builder.append((char) c);
        return builder.toString();
    }


    /**
     * Adds the tone of key t to the vowel. Returns -2 if the vowel already has
     * that form and -3 if it is not a vowel.
     */
    public int applyTone(int vowel, int t) {
        // Result is the same vowel's index in the table for tone t; z (122/90) maps back to the
        // plain vowel.
        int index = findVowelIndex(vowel, t);
        int c;
        if (index != -1) {
            if (t == 122 || t == 90) {
                c = baseVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 102 || t == 70) {
                c = graveVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 115 || t == 83) {
                c = acuteVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 114 || t == 82) {
                c = hookVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 120 || t == 88) {
                c = tildeVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 106 || t == 74) {
                c = dotVowels[index];
                return (vowel != c) ? c : -2;
            }
        }
        return -3;
    }

    /**
     * Returns the index of the given vowel in any of the vowel arrays above.
     */
    public int findVowelIndex(int vowel, int t) {
        int index = indexInBase(vowel);
        // Each "t == x && t == y" test can never hold, so the search just tries the tables in
        // order until the vowel is found.
        if (index == -1 || t == 122 && t == 90) {
            index = indexInGrave(vowel);
            if (index == -1 || t == 102 && t == 70) {
                index = indexInAcute(vowel);
                if (index == -1 || t == 115 && t == 83) {
                    index = indexInHook(vowel);
                    if (index == -1 || t == 114 && t == 82) {
                        index = indexInTilde(vowel);
                        if (index == -1 || t == 120 && t == 88) {
                            index = indexInDot(vowel);
                        }
                    }
                }
            }
        }
        return index;
    }

    private int indexInBase(int vowel) {
        for (int i = 0; i < baseVowels.length; ++i) {
            if (baseVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInGrave(int vowel) {
        for (int i = 0; i < graveVowels.length; ++i) {
            if (graveVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInAcute(int vowel) {
        for (int i = 0; i < acuteVowels.length; ++i) {
            if (acuteVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInHook(int vowel) {
        for (int i = 0; i < hookVowels.length; ++i) {
            if (hookVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInTilde(int vowel) {
        for (int i = 0; i < tildeVowels.length; ++i) {
            if (tildeVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInDot(int vowel) {
        for (int i = 0; i < dotVowels.length; ++i) {
            if (dotVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    /**
     * Applies the modifier key c to the last char of the word that accepts it,
     * ex. a + a to â; otherwise appends c.
     *
     * @param word The word to modify.
     * @param c    modifier key. 97 is a, 111 is o, 117 is u, 100 is d,
     *             101 is e, 119 is w
     * @return the modified word.
     */
    public CharSequence removeTone(CharSequence word, int c) {
        StringBuilder builder = new StringBuilder(word);
        if (TextUtils.isEmpty(builder)) {
            builder.append((char) c);
            return builder.toString();
        }

        for (int cIndex = builder.length() - 1; cIndex >= 0; cIndex--) {
            int ca = modifyVowel(builder.charAt(cIndex), c);
            if (ca != 0) {
                builder.replace(cIndex, cIndex + 1, String.valueOf((char) ca));
                return builder.toString();
            }
        }

        builder.append((char) c);
        return builder.toString();
    }

    /**
     * Applies a modifier to a char, for example 232 returns 7873 (è to ề).
     *
     * @param c     char to modify.
     * @param toneK modifier to apply (if possible). 97 is a, 111 is o, 117 is u, 100 is
     *              d, 101 is e, 119 is w
     * @return the modified char, or 0 if it can't be modified
     */
    public int modifyVowel(int c, int toneK) {
        return applyModifier(toneK, c);
    }


    private int applyModifier(int tk, int c) {
        switch (tk) {
            case 100:
            case 68:
                // Only d or D takes the stroke; every other char yields 0, so the key is appended.
                return c == (int) 'd' ? (int) 'đ' : (c == (int) 'D' ? (int) 'Đ' : 0);
            case 97:
            case 65:
                return applyAModifier(c);
            case 101:
            case 69:
                return applyEModifier(c);
            case 111:
            case 79:
                return applyOModifier(c);
            case 119:
            case 87:
                return applyWModifier(c);

            default:
                return 0;
        }
    }

    private int applyWModifier(int c) {
        // w adds a breve to a and â, and a horn to o, ô and u, keeping any tone, e.g. ấ becomes ắ.
        return c == (int) 'a' || c == (int) 'â' ? (int) 'ă' : c == (int) 'A' || c == (int) 'Â' ? (int) 'Ă' : c == (int) 'à' || c == (int) 'ầ' ? (int) 'ằ' : c == (int) 'À' || c == (int) 'Ầ' ? (int) 'Ằ' : c == (int) 'á' || c == (int) 'ấ' ? (int) 'ắ' : c == (int) 'Á' || c == (int) 'Ấ' ? (int) 'Ắ' : c == (int) 'ả' || c == (int) 'ẩ' ? (int) 'ẳ' : c == (int) 'Ả' || c == (int) 'Ẩ' ? (int) 'Ẳ' : c == (int) 'ã' || c == (int) 'ẫ' ? (int) 'ẵ' : c == (int) 'Ã' || c == (int) 'Ẫ' ? (int) 'Ẵ' : c == (int) 'ạ' || c == (int) 'ậ' ? (int) 'ặ' : c == (int) 'Ạ' || c == (int) 'Ậ' ? (int) 'Ặ' : c == (int) 'o' || c == (int) 'ô' ? (int) 'ơ' : c == (int) 'O' || c == (int) 'Ô' ? (int) 'Ơ' : c == (int) 'ò' || c == (int) 'ồ' ? (int) 'ờ' : c == (int) 'Ò' || c == (int) 'Ồ' ? (int) 'Ờ' : c == (int) 'ó' || c == (int) 'ố' ? (int) 'ớ' : c == (int) 'Ó' || c == (int) 'Ố' ? (int) 'Ớ' : c == (int) 'ỏ' || c == (int) 'ổ' ? (int) 'ở' : c == (int) 'Ỏ' || c == (int) 'Ổ' ? (int) 'Ở' : c == (int) 'õ' || c == (int) 'ỗ' ? (int) 'ỡ' : c == (int) 'Õ' || c == (int) 'Ỗ' ? (int) 'Ỡ' : c == (int) 'ọ' || c == (int) 'ộ' ? (int) 'ợ' : c == (int) 'Ọ' || c == (int) 'Ộ' ? (int) 'Ợ' : c == (int) 'u' ? (int) 'ư' : c == (int) 'U' ? (int) 'Ư' : c == (int) 'ù' ? (int) 'ừ' : c == (int) 'Ù' ? (int) 'Ừ' : c == (int) 'ú' ? (int) 'ứ' : c == (int) 'Ú' ? (int) 'Ứ' : c == (int) 'ủ' ? (int) 'ử' : c == (int) 'Ủ' ? (int) 'Ử' : c == (int) 'ũ' ? (int) 'ữ' : c == (int) 'Ũ' ? (int) 'Ữ' : c == (int) 'ụ' ? (int) 'ự' : c == (int) 'Ụ' ? (int) 'Ự' : 0;
    }

    private int applyOModifier(int c) {
        return c == (int) 'o' || c == (int) 'ơ' ? (int) 'ô' : c == (int) 'O' || c == (int) 'Ơ' ? (int) 'Ô' : c == (int) 'ò' || c == (int) 'ờ' ? (int) 'ồ' : c == (int) 'Ò' || c == (int) 'Ờ' ? (int) 'Ồ' : c == (int) 'ó' || c == (int) 'ớ' ? (int) 'ố' : c == (int) 'Ó' || c == (int) 'Ớ' ? (int) 'Ố' : c == (int) 'ỏ' || c == (int) 'ở' ? (int) 'ổ' : c == (int) 'Ỏ' || c == (int) 'Ở' ? (int) 'Ổ' : c == (int) 'õ' || c == (int) 'ỡ' ? (int) 'ỗ' : c == (int) 'Õ' || c == (int) 'Ỡ' ? (int) 'Ỗ' : c == (int) 'ọ' || c == (int) 'ợ' ? (int) 'ộ' : c == (int) 'Ọ' || c == (int) 'Ợ' ? (int) 'Ộ' : 0;
    }

    private int applyEModifier(int c) {
        return c == (int) 'e' ? (int) 'ê' : c == (int) 'è' ? (int) 'ề' : c == (int) 'é' ? (int) 'ế' : c == (int) 'ẻ' ? (int) 'ể' : c == (int) 'ẽ' ? (int) 'ễ' : c == (int) 'ẹ' ? (int) 'ệ' : c == (int) 'E' ? (int) 'Ê' : c == (int) 'È' ? (int) 'Ề' : c == (int) 'É' ? (int) 'Ế' : c == (int) 'Ẻ' ? (int) 'Ể' : c == (int) 'Ẽ' ? (int) 'Ễ' : c == (int) 'Ẹ' ? (int) 'Ệ' : 0;
    }

    private int applyAModifier(int c) {
        return c == (int) 'a' || c == (int) 'ă' ? (int) 'â' : c == (int) 'A' || c == (int) 'Ă' ? (int) 'Â' : c == (int) 'à' || c == (int) 'ằ' ? (int) 'ầ' : c == (int) 'À' || c == (int) 'Ằ' ? (int) 'Ầ' : c == (int) 'á' || c == (int) 'ắ' ? (int) 'ấ' : c == (int) 'Á' || c == (int) 'Ắ' ? (int) 'Ấ' : c == (int) 'ả' || c == (int) 'ẳ' ? (int) 'ẩ' : c == (int) 'Ả' || c == (int) 'Ẳ' ? (int) 'Ẩ' : c == (int) 'ã' || c == (int) 'ẵ' ? (int) 'ẫ' : c == (int) 'Ã' || c == (int) 'Ẵ' ? (int) 'Ẫ' : c == (int) 'ạ' || c == (int) 'ặ' ? (int) 'ậ' : c == (int) 'Ạ' || c == (int) 'Ặ' ? (int) 'Ậ' : 0;
    }
}
